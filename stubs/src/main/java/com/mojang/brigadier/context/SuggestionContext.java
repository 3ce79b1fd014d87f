// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** The node whose children are candidates at a cursor, and where the text being completed starts. */
public record SuggestionContext<S>(CommandNode<S> parent, int startPos) {
}
