/* Stand-in for NeoForge FML's LogicalSide: the logical side (client or server) code is running on. */
package net.neoforged.fml;

public enum LogicalSide {
    CLIENT,
    SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

}
