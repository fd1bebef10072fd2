/* Stand-in for Minecraft's PackSource: where a pack comes from, and whether it is on by default. */
package net.minecraft.server.packs.repository;

public record PackSource(String name, boolean shouldAddAutomatically) {
    public static final PackSource DEFAULT = new PackSource("default", true);
    public static final PackSource BUILT_IN = new PackSource("built_in", true);
    public static final PackSource FEATURE = new PackSource("feature", false);
    public static final PackSource WORLD = new PackSource("world", true);
    public static final PackSource SERVER = new PackSource("server", true);
}
