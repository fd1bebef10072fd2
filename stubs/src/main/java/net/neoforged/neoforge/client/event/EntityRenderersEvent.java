/* Stand-in for NeoForge's EntityRenderersEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.event;

public class EntityRenderersEvent {
    public static class AddLayers {
    }
    public static class RegisterLayerDefinitions {
    }
    public static class RegisterRenderers {
    }
}
