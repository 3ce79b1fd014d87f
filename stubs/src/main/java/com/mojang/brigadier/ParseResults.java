// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

/** Where parsing stopped, and why each child tried at that point was rejected. */
public record ParseResults<S>(CommandContextBuilder<S> getContext, ImmutableStringReader getReader,
                              Map<CommandNode<S>, CommandSyntaxException> getExceptions) {
}
