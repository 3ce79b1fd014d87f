// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/** Only the single-word kind: letters, digits and _ - . + up to the next other character. */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() { return new StringArgumentType(); }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
    @Override public String parse(StringReader reader) { return reader.readUnquotedString(); }
}
