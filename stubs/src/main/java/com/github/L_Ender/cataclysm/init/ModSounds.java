/* Stand-in for L_Ender's Cataclysm's ModSounds: the sound events the mod plays. */
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.Cataclysm;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, Cataclysm.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> IGNIS_HURT = sound("ignis_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> MALEDICTUS_LEAP = sound("maledictus_leap");
    public static final DeferredHolder<SoundEvent, SoundEvent> MALEDICTUS_MACE_SWING = sound("maledictus_mace_swing");
    public static final DeferredHolder<SoundEvent, SoundEvent> MALEDICTUS_SHORT_ROAR = sound("maledictus_short_roar");

    private ModSounds() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(Cataclysm.MODID, name)));
    }
}
