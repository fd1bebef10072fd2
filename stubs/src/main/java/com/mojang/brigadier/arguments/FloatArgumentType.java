/* Stand-in for Brigadier's FloatArgumentType: a float argument within [min, max]. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Compares by identity; Brigadier's FloatArgumentType compares by bounds.
 */
public final class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }


    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            String bound = result < minimum ? "less than " + minimum : "more than " + maximum;
            throw CommandSyntaxException.withContext("Float must not be " + bound + ", found " + result, reader);
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints both bounds even at their extremes, where Brigadier's drops them.
        return "float(" + minimum + ", " + maximum + ")";
    }
}
