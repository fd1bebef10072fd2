/* Stand-in for NeoForge's BakedModelRenderable: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.model.renderable;

public class BakedModelRenderable {
    public static class Contex {
    }
    public static class Context {
    }
}
