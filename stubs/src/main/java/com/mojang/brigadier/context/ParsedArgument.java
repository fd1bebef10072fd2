/* Stand-in for Brigadier's ParsedArgument: the parsed value of one argument and where it was in the input. */
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(StringRange range, T result) {
    public T getResult() {
        return result;
    }
}
