/*
 * Spell-cast lightning spear that, on the server, damages what it strikes through a spell damage
 * source, electrocutes living targets and can leave a LightningFieldEntity at the impact point
 * before removing itself. The spell given to setDamageSpell, or the registered lightning spear
 * spell when none was set, supplies the damage source for both the direct hit and the spawned
 * field. setSpawnCloud decides whether impacts create a field. Both setters must run before
 * impact, since the hit handlers read these fields only then.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SpellLightningSpearEntity extends Lightning_Spear_Entity {
    /**
     * Defaults to true, so every impact tries to spawn a field unless setSpawnCloud(false) is
     * called.
     */
    private boolean shouldSpawnCloud = true;
    /**
     * Stays null until setDamageSpell gets a non-null spell; readers then fall back to
     * ModSpells.LIGHTNING_SPEAR.
     */
    private AbstractSpell damageSpell;

    public SpellLightningSpearEntity(EntityType<? extends Lightning_Spear_Entity> type, Level level) {
        super(type, level);
    }

    public SpellLightningSpearEntity(EntityType<? extends Lightning_Spear_Entity> type, LivingEntity shooter, double x, double y, double z, Vec3 vec3, float aoeDamage, Level level) {
        super(type, shooter, x, y, z, vec3, aoeDamage, level);
    }

    public void setSpawnCloud(boolean spawnCloud) {
        this.shouldSpawnCloud = spawnCloud;
    }

    public void setDamageSpell(AbstractSpell damageSpell) {
        // Null is ignored, so once a spell is set it cannot be cleared back to the default.
        if (damageSpell != null) {
            this.damageSpell = damageSpell;
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Lightning storm and area-effect entities are never targets, so the spear flies through
        // them instead of colliding.
        if (target instanceof Lightning_Storm_Entity || target instanceof Lightning_Area_Effect_Entity) {
            return false;
        }
        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Damage, effects and spawning happen only on the server; the client copy does nothing
        // here.
        if (!this.level().isClientSide) {
            Entity owner = this.getOwner();
            AbstractSpell spell = this.damageSpell != null ? this.damageSpell : ModSpells.LIGHTNING_SPEAR.get();
            // An ownerless spear passes itself as the attacker, so the damage source never gets a
            // null causing entity; applied reports whether the damage landed.
            boolean applied = DamageSources.applyDamage(result.getEntity(), this.getDamage(),
                spell.getDamageSource(this, owner != null ? owner : this));

            // Electrocuted lasts 100 ticks (5 seconds) at amplifier 0 and is added only when the
            // damage landed on a living entity, so a blocked hit gives no effect.
            if (applied && result.getEntity() instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 100, 0, true, true, true));
            }

            if (this.shouldSpawnCloud) {
                Entity target = result.getEntity();
                this.spawnLightningCloud(target.getX(), target.getY(), target.getZ());
            }
            // Discarding after every entity hit means the spear never pierces.
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!this.level().isClientSide) {
            if (this.shouldSpawnCloud) {
                BlockPos pos = result.getBlockPos();
                double y = result.getLocation().y;
                // On a block's top face, y snaps to the top surface so the field sits on the
                // ground; hitting the top of the block at y=64 gives y=65.0. Side and bottom hits
                // keep the exact hit height.
                if (result.getDirection() == Direction.UP) {
                    y = pos.getY() + 1.0;
                }
                this.spawnLightningCloud(result.getLocation().x, y, result.getLocation().z);
            }
            this.discard();
        }
    }

    @Override
    public void checkDespawn() {
        // On Peaceful the inherited despawn check is skipped entirely; on any other difficulty it
        // runs unchanged.
        if (this.level().getDifficulty() != Difficulty.PEACEFUL) {
            super.checkDespawn();
        }
    }

    private void spawnLightningCloud(double x, double y, double z) {
        // Searches a 1x1x1 box centred on the point and spawns nothing if a lightning area effect
        // already occupies it, which keeps fields from stacking there.
        if (!this.level().getEntitiesOfClass(Lightning_Area_Effect_Entity.class,
                new AABB(x - 0.5, y - 0.5, z - 0.5, x + 0.5, y + 0.5, z + 0.5)).isEmpty()) {
            return;
        }

        // A missing or non-living owner is handed to the field as null.
        LivingEntity owner = this.getOwner() instanceof LivingEntity living ? living : null;
        // A field appears only when both area damage and radius are positive; with zero area
        // damage the spear simply discards on impact.
        if (this.getAreaDamage() > 0 && this.getAreaRadius() > 0) {
            LightningFieldEntity storm = new LightningFieldEntity(this.level(), owner, this.getAreaRadius(), 60, this.getAreaDamage());
            storm.setDamageSpell(this.damageSpell != null ? this.damageSpell : ModSpells.LIGHTNING_SPEAR.get());
            storm.setPos(x, y, z);
            this.level().addFreshEntity(storm);
        }
    }
}
