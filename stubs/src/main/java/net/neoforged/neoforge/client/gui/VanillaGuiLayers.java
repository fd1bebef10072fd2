/* Stand-in for NeoForge's VanillaGuiLayers: the ids of the vanilla HUD layers, in drawing order. */
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
    public static final ResourceLocation EXPERIENCE_BAR = ResourceLocation.withDefaultNamespace("experience_bar");
    public static final ResourceLocation EXPERIENCE_LEVEL = ResourceLocation.withDefaultNamespace("experience_level");
    public static final List<ResourceLocation> ORDER = List.of(HOTBAR, EXPERIENCE_BAR, EXPERIENCE_LEVEL);

    private VanillaGuiLayers() {
    }
}
