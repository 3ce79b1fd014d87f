// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange getRange, String getText) {
    /** The input with this suggestion put in place of its range. */
    public String apply(String input) {
        return input.substring(0, getRange.getStart()) + getText + input.substring(getRange.getEnd());
    }

    /** The same suggestion widened to a larger range of the command, keeping the command's text around it. */
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(getRange)) {
            return this;
        }
        return new Suggestion(range, command.substring(range.getStart(), getRange.getStart()) + getText + command.substring(getRange.getEnd(), range.getEnd()));
    }
}
