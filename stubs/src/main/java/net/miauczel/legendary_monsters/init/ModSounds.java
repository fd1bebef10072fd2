/* Stand-in for Legendary Monsters' sound registry: the sounds the mod looks up by id. */
package net.miauczel.legendary_monsters.init;

import net.miauczel.legendary_monsters.LegendaryMonsters;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, LegendaryMonsters.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> PP_SWING = sound("pp_swing");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUL_FLY = sound("soul_fly");

    private ModSounds() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(LegendaryMonsters.MODID, name)));
    }
}
