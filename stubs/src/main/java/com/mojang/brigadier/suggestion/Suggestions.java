/* Stand-in for Brigadier's Suggestions: the completions offered for a place in the input. */
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** All the suggestions of several sets, without duplicates, sorted by text. */
    public static Suggestions merge(String command, Collection<Suggestions> inputs) {
        List<Suggestion> all = new ArrayList<>();
        int start = command.length();
        int end = 0;
        for (Suggestions input : inputs) {
            for (Suggestion suggestion : input.suggestions) {
                if (!all.contains(suggestion)) all.add(suggestion);
                start = Math.min(start, suggestion.range().start());
                end = Math.max(end, suggestion.range().end());
            }
        }
        if (all.isEmpty()) return EMPTY;
        all.sort((a, b) -> a.text().compareToIgnoreCase(b.text()));
        // Suggestions keep their own ranges here, while Brigadier widens each to the merged range
        // and returns a single input unchanged.
        return new Suggestions(new StringRange(start, end), all);
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }
}
