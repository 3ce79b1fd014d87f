// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    boolean m_6761_(int level);

    /** suggest: the values the input matches at their start or at a word after a '_', as matchesSubStr does. */
    static CompletableFuture<Suggestions> m_82967_(String[] values, SuggestionsBuilder builder) {
        String remaining = "_" + builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (("_" + value.toLowerCase(Locale.ROOT)).contains(remaining)) {
                builder.suggest(value);
            }
        }
        return builder.buildFuture();
    }
}
