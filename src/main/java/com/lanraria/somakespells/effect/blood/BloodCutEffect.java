/*
 * Makes each non-spell hit from a living attacker under Blood Cut deal a second hit, sized from
 * the damage just dealt, with a blood slash particle in front of the attacker. The handler runs
 * after damage is applied. The second hit uses the Blood Cut spell's damage source, so it must not
 * trigger the handler again.
 */
package com.lanraria.somakespells.effect.blood;

import com.lanraria.somakespells.particle.BloodSlashParticleOptions;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber
public class BloodCutEffect extends MagicMobEffect {
    public BloodCutEffect(MobEffectCategory pCategory, int pColor) {
        super(pCategory, pColor);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        // getEntity is the credited attacker, so for a projectile this is its owner, and shots
        // from an entity under the effect also count.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        
        // 跳过SpellDamageSource避免递归
        if (event.getSource() instanceof SpellDamageSource) {
            return;
        }
        
        MobEffectInstance effect = attacker.getEffect(ModMobEffects.BLOOD_CUT);
        if (effect == null) {
            return;
        }
        float damageModifier = BloodCutEffect.getDamageModifier(effect.getAmplifier(), attacker);
        // With amplifier 2 and a power multiplier of 1.0, the modifier is 0.3, so a hit that dealt
        // 10 adds 3 more.
        float damage = event.getNewDamage() * damageModifier;
        Vec3 look = attacker.getForward();
        Vec3 position = attacker.position().add(0, attacker.getBbHeight() * 0.3f, 0);
        Vec3 slashSpot = position.add(look.scale(1.9f));
        // Tick parity flips the slash from one tick to the next.
        boolean flipSlash = attacker.tickCount % 2 == 0;

        MagicManager.spawnParticles(attacker.level(), new BloodSlashParticleOptions((float) look.x, (float) look.y, (float) look.z, flipSlash, false, 1.0f), slashSpot.x, slashSpot.y + 0.3, slashSpot.z, 1, 0, 0, 0, 0, true);
        // This clears the invulnerability frames left by the first hit; otherwise the follow-up
        // could fall inside that window and be ignored.
        event.getEntity().invulnerableTime = 0;
        DamageSources.applyDamage(event.getEntity(), damage, ModSpells.BLOOD_CUT.get().getDamageSource(attacker));
    }

    /**
     * Returns the fraction of the triggering damage to deal again: (amplifier + 1) × 0.1 × the
     * Blood Cut spell's power multiplier for the caster. A null caster uses a multiplier of 1.
     */
    public static float getDamageModifier(int effectAmplifier, @Nullable LivingEntity caster) {
        float entityPowerMultiplier = caster == null ? 1.0f : ModSpells.BLOOD_CUT.get().getEntityPowerMultiplier(caster);
        return ((effectAmplifier + 1) * entityPowerMultiplier * 0.1f);
    }
}
