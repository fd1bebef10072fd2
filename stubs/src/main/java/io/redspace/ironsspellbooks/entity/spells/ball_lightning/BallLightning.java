/* Stand-in for Iron's Spells 'n Spellbooks's BallLightning: a slow floating ball of lightning that hurts what it touches. */
package io.redspace.ironsspellbooks.entity.spells.ball_lightning;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import java.util.Optional;

public class BallLightning extends AbstractMagicProjectile {
    public BallLightning(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        setNoGravity(true);
    }

    /**
     * This stub spawns no trail or impact particles, unlike the mod's ball lightning.
     */
    @Override
    public void trailParticles() {
    }

    @Override
    public void impactParticles(double x, double y, double z) {
    }

    @Override
    public float getSpeed() {
        return 0.25f;
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        return Optional.empty();
    }

    @Override
    protected void onHitEntity(EntityHitResult entityHitResult) {
        super.onHitEntity(entityHitResult);
        if (getOwner() != null) {
            entityHitResult.getEntity().hurt(damageSources().lightningBolt(), getDamage());
        }
        discard();
    }
}
