/* Stand-in for Iron's Spells 'n Spellbooks's SoundRegistry: ISS's sound events the mod plays (never heard here). */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only the eight sounds listed here; Iron's Spells 'n Spellbooks registers many more sound
 * events in its own SoundRegistry.
 */
public class SoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, IronsSpellbooks.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> CHAIN_LIGHTNING_CHAIN = sound("spell.chain_lightning.chain");
    public static final DeferredHolder<SoundEvent, SoundEvent> FORCE_IMPACT = sound("spell.force_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTSTOP_CAST = sound("spell.heartstop.cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTNING_CAST = sound("spell.lightning.cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTNING_WOOSH_01 = sound("spell.lightning.woosh_01");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHOCKWAVE_CAST = sound("spell.shockwave.cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> SUNBEAM_IMPACT = sound("spell.sunbeam.impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> SUNBEAM_WINDUP = sound("spell.sunbeam.windup");

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(IronsSpellbooks.id(name)));
    }
}
