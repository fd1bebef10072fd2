/* Stand-in for Minecraft's Util: make (configure a fresh object inline). */
package net.minecraft;

import java.util.function.Consumer;

public final class Util {
    private Util() {
    }

    public static <T> T make(T object, Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }
}
