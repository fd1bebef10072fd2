/* Stand-in for NeoForge's Dist: the physical side a class or mod entry point belongs to. */
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

}
