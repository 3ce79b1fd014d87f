// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Unlike brigadier, merge(...) here sends a single input back through create(...) instead of
 * returning it as given, and the class defines no equals, hashCode or toString.
 */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public StringRange getRange() { return range; }
    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }
    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions suggestions : input) {
            all.addAll(suggestions.getList());
        }
        return create(command, all);
    }

    /** Widens every suggestion to the range covering them all, drops duplicates and sorts by text ignoring case. */
    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = suggestions.stream().mapToInt(s -> s.getRange().getStart()).min().getAsInt();
        int end = suggestions.stream().mapToInt(s -> s.getRange().getEnd()).max().getAsInt();
        StringRange range = StringRange.between(start, end);
        Set<Suggestion> expanded = new LinkedHashSet<>();
        for (Suggestion suggestion : suggestions) {
            expanded.add(suggestion.expand(command, range));
        }
        List<Suggestion> sorted = new ArrayList<>(expanded);
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(range, sorted);
    }
}
