/* Stand-in for NeoForge FML's EffectiveSide: the logical side of the current thread; SERVER unless the launcher sets it. */
package net.neoforged.fml.util.thread;

import net.neoforged.fml.LogicalSide;

public final class EffectiveSide {
    private static final ThreadLocal<LogicalSide> SIDE = ThreadLocal.withInitial(() -> LogicalSide.SERVER);

    private EffectiveSide() {
    }

    public static LogicalSide get() {
        return SIDE.get();
    }

    /** Sets the side for the current thread (launcher hook: client work runs with CLIENT). */
    public static void set(LogicalSide side) {
        SIDE.set(side);
    }
}
