/* Stand-in for NeoForge's RegisterGuiLayersEvent: mod-bus event inserting named HUD layers into the ordered layer list. */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<NamedLayer> layers = new ArrayList<>();

    /** Starts from the vanilla layers, which draw nothing here. */
    public RegisterGuiLayersEvent() {
        for (ResourceLocation id : VanillaGuiLayers.ORDER) {
            layers.add(new NamedLayer(id, (guiGraphics, deltaTracker) -> {
            }));
        }
    }

    /**
     * Only above-ordering exists here; NeoForge's event also has registerBelow, registerAboveAll,
     * registerBelowAll, replaceLayer and wrapLayer.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(indexOf(other) + 1, id, layer);
    }

    public List<NamedLayer> getLayers() {
        return layers;
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).id().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("GUI layer " + id + " is not registered");
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        for (NamedLayer existing : layers) {
            if (existing.id().equals(id)) {
                throw new IllegalArgumentException("GUI layer " + id + " is already registered");
            }
        }
        layers.add(index, new NamedLayer(id, layer));
    }

    public record NamedLayer(ResourceLocation id, LayeredDraw.Layer layer) {
    }
}
