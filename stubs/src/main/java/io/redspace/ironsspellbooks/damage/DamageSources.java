/* Stand-in for Iron's Spells 'n Spellbooks's DamageSources: applies spell damage (school resist, lifesteal, i-frames) and tells allies apart. */
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class DamageSources {
    /**
     * Hurts the target. Spell damage on a living target is scaled by its resistance (spell resist times school
     * resist: 1.2 takes 80%), heals the attacker by the lifesteal share and sets the given i-frames.
     */
    public static boolean applyDamage(Entity target, float baseAmount, DamageSource damageSource) {
        if (target instanceof LivingEntity living && damageSource instanceof SpellDamageSource spellSource) {
            float amount = baseAmount * Math.max(0f, 2f - getResist(living, spellSource.spell().getSchoolType()));
            boolean hit = living.hurt(damageSource, amount);
            if (hit && spellSource.getLifestealPercent() > 0 && damageSource.getEntity() instanceof LivingEntity attacker) {
                attacker.heal(amount * spellSource.getLifestealPercent());
            }
            if (spellSource.getIFrames() >= 0) {
                living.invulnerableTime = spellSource.getIFrames();
            }
            return hit;
        }
        return target.hurt(damageSource, baseAmount);
    }

    public static float getResist(LivingEntity entity, SchoolType school) {
        AttributeInstance resist = entity.getAttribute(AttributeRegistry.SPELL_RESIST);
        float base = resist == null ? 1f : (float) resist.getValue();
        return base * (school == null ? 1f : school.getResistanceFor(entity));
    }

    /** True when the two are allies, or one summoned the other, or both were summoned by the same entity. */
    public static boolean isFriendlyFireBetween(Entity attacker, Entity target) {
        if (attacker == null || target == null) {
            return false;
        }
        if (attacker.isAlliedTo(target)) {
            return true;
        }
        Entity attackerOwner = SummonManager.getOwner(attacker);
        Entity targetOwner = SummonManager.getOwner(target);
        return attackerOwner == target || targetOwner == attacker || (attackerOwner != null && attackerOwner == targetOwner);
    }
}
