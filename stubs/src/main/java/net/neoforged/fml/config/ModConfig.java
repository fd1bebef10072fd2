/* Stand-in for NeoForge FML's ModConfig: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml.config;

public class ModConfig {
    public static class Type {
    }
}
