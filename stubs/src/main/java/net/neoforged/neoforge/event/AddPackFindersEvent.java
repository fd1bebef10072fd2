/* Stand-in for NeoForge's AddPackFindersEvent: mod-bus event per pack type collecting built-in packs (a resource folder of the mod) that the launcher then loads. */
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType packType;
    private final List<PackFinder> packFinders = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    /** Offers the folder packLocation.getPath() inside mod packLocation.getNamespace() as a pack of the given type. */
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packNameDisplay,
                               PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        if (packType == this.packType) {
            packFinders.add(new PackFinder(packLocation, packNameDisplay, packSource, alwaysActive, packPosition));
        }
    }

    /** The packs added, in order; the launcher reads them. */
    public List<PackFinder> getPackFinders() {
        return List.copyOf(packFinders);
    }

    public record PackFinder(ResourceLocation packLocation, Component title, PackSource source, boolean alwaysActive,
                             Pack.Position position) {
    }
}
