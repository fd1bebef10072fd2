/*
 * Starts an elemental charge on a target, normally by spawning a beam entity that carries the
 * effect, duration, amplifier and a per-element color. Two overloads turn either a spell with its
 * level, or an existing effect instance, into a duration and amplifier, then defer to the main
 * overload. Work is done only on a ServerLevel; elsewhere nothing happens and true is returned.
 */
package com.lanraria.somakespells.util;

import com.lanraria.somakespells.entity.ElementalChargeBeamEntity;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Shared activation path for elemental charges: spawns a charge beam on the target,
 * falling back to applying the effect directly if the beam cannot be spawned.
 */
public final class ElementalChargeActivation {
    /**
     * One color per element, handed unchanged to the beam entity through the color argument.
     */
    public static final int FIRE = 0xBF711F;
    public static final int LIGHTNING = 0x46AAFF;
    public static final int SOUL_FIRE = 0x2593CA;
    public static final int INFERNAL_FIRE = 0x35C823;
    public static final int GEO = 0x664329;
    public static final int AQUA = 0x2394A4;
    public static final int NATURE = 0x4CBF1F;
    public static final int ICE = 0x7B9DAD;
    public static final int ENDER = 0x611FBF;
    public static final int BLOOD = 0xBF1F2C;
    public static final int HOLY = 0xBFA11F;
    public static final int SPIRIT = 0x5B97B0;
    public static final int SYMMETRY = 0x4AA274;
    public static final int EVOCATION = 0x969CA4;
    public static final int SOUND = 0xA79A6A;
    public static final int ELDRITCH = 0x31787B;

    private ElementalChargeActivation() {
    }

    public static void activate(Level level, AbstractSpell spell, int spellLevel, LivingEntity target,
            Holder<MobEffect> effect, int color) {
        // Spell power is treated as seconds and multiplied by 20 to get ticks, e.g. power 6 gives
        // 120 ticks; amplifier 0 corresponds to level 1.
        int duration = (int) (spell.getSpellPower(spellLevel, target) * 20.0F);
        int amplifier = spellLevel - 1;

        // The boolean result of the main overload is discarded here.
        activate(level, target, effect, duration, amplifier, color);
    }

    public static boolean activate(Level level, LivingEntity target, MobEffectInstance effect, int color) {
        // Unpacks effect, duration and amplifier from the given instance so one code path serves
        // both entry points.
        return activate(level, target, effect.getEffect(), effect.getDuration(), effect.getAmplifier(), color);
    }

    public static boolean activate(Level level, LivingEntity target, Holder<MobEffect> effect, int duration,
            int amplifier, int color) {
        if (level instanceof ServerLevel serverLevel) {
            ElementalChargeBeamEntity beam = new ElementalChargeBeamEntity(serverLevel, target, effect, duration,
                    amplifier, color);
            // When the beam is added, the windup sound plays at the target for all nearby players
            // (null player argument), and the effect is not applied here at all.
            if (serverLevel.addFreshEntity(beam)) {
                serverLevel.playSound(null, target.blockPosition(), SoundRegistry.SUNBEAM_WINDUP.get(),
                        SoundSource.PLAYERS, 1.2F, 1.15F);
                return true;
            }

            // Fallback when the beam cannot be added: the effect goes straight onto the target,
            // without particles but with its icon, and the result of addEffect is returned.
            return target.addEffect(new MobEffectInstance(effect, duration, amplifier, false, false, true));
        }
        return true;
    }
}
