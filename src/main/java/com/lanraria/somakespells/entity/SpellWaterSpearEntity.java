/*
 * Spell-cast water spear that, on the server, damages the struck entity through a spell damage
 * source and makes living targets wet. The spell comes from setDamageSpell, falling back to the
 * registered water spear spell. The owner is the attacker, or the spear itself when it has none.
 * The hit handler neither calls the parent handler nor discards the spear.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SpellWaterSpearEntity extends Water_Spear_Entity {
    /**
     * Stays null until a non-null spell is set; onHitEntity then uses ModSpells.WATER_SPEAR.
     */
    private AbstractSpell damageSpell;

    public SpellWaterSpearEntity(EntityType<? extends Water_Spear_Entity> type, Level level) {
        super(type, level);
    }

    public SpellWaterSpearEntity(EntityType<? extends Water_Spear_Entity> type, LivingEntity shooter, double x, double y, double z, Vec3 vec3, float aoeDamage, Level level) {
        super(type, shooter, x, y, z, vec3, aoeDamage, level);
    }

    public void setDamageSpell(AbstractSpell damageSpell) {
        // Null is ignored, so a set spell cannot be reset to the default.
        if (damageSpell != null) {
            this.damageSpell = damageSpell;
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Never collides with lightning storm or area-effect entities and passes through them.
        if (target instanceof Lightning_Storm_Entity || target instanceof Lightning_Area_Effect_Entity) {
            return false;
        }
        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // The client returns at once; damage and effects happen only on the server.
        if (this.level().isClientSide) {
            return;
        }

        Entity owner = this.getOwner();
        AbstractSpell spell = this.damageSpell != null ? this.damageSpell : ModSpells.WATER_SPEAR.get();
        // An ownerless spear is its own attacker, so the damage source never gets a null causing
        // entity.
        boolean applied = DamageSources.applyDamage(result.getEntity(), this.getDamage(),
            spell.getDamageSource(this, owner != null ? owner : this));

        if (applied && result.getEntity() instanceof LivingEntity living) {
            // Wet lasts 100 ticks at amplifier 0 and only after damage landed; the ambient and
            // particle flags are off while the icon flag is on.
            living.addEffect(new MobEffectInstance(ModMobEffects.WET, 100, 0, false, false, true));
        }
    }

    @Override
    public void checkDespawn() {
        // On Peaceful the inherited despawn check is skipped; on other difficulties it runs as
        // usual.
        if (this.level().getDifficulty() != Difficulty.PEACEFUL) {
            super.checkDespawn();
        }
    }
}
