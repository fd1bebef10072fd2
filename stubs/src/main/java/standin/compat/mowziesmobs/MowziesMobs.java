/* Stand-in for Mowzie's Mobs' sound register (the mod names it only by id, so the real classes are unknown): the wroughtnaut block sound and
 * the three umvuthana heal start sounds the connection spells play, registered when the mod is present. */
package standin.compat.mowziesmobs;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MowziesMobs {
    public static final String MODID = "mowziesmobs";
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);

    static {
        for (String name : List.of("wroughtnaut.undamaged", "umvuthana.healstart1", "umvuthana.healstart2", "umvuthana.healstart3")) {
            SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, name)));
        }
    }

    private MowziesMobs() {
    }

    /** Called by the launcher on the mod bus when Mowzie's Mobs is present. */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
