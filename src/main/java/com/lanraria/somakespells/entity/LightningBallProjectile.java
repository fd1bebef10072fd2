/*
 * Lightning projectile whose server-side impact spawns spark, blastwave and electricity particles,
 * shakes nearby cameras, damages entities within the explosion radius, draws zap arcs, optionally
 * damages blocks, plays a sound and removes itself. The explosion radius set through the setter
 * drives almost every part of the impact: particle spread, the entity search box, damage falloff,
 * camera shake range, arc count and block explosion power. Damage falls off with squared distance
 * and is blocked by terrain between a raised origin point and each target. Affected living targets
 * also get an effect, but only when the damage actually landed.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.util.CameraShakeData;
import io.redspace.ironsspellbooks.api.util.CameraShakeManager;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.ball_lightning.BallLightning;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class LightningBallProjectile extends BallLightning {
    /**
     * Starts at zero, so the radius must be set before impact; at zero, no entity passes the
     * strict distance check and only cosmetic effects remain.
     */
    private float explosionRadius;

    public LightningBallProjectile(EntityType<? extends Projectile> entityType, Level worldIn) {
        super(entityType, worldIn);
    }

    /**
     * The owner set here is passed to the damage source on impact, so damage is credited to the
     * shooter.
     */
    public LightningBallProjectile(Level worldIn, LivingEntity shooter) {
        super(ModEntityTypes.LIGHTNING_BALL_PROJECTILE.get(), worldIn);
        this.setOwner(shooter);
    }

    public void setExplosionRadius(float explosionRadius) {
        this.explosionRadius = explosionRadius;
    }

    public float getExplosionRadius() {
        return explosionRadius;
    }

    @Override
    public float getSpeed() {
        // Fixed speed, not scaled by the explosion radius.
        return 1.15f;
    }

    // Handle impact
    @Override
    protected void onHit(HitResult result) {
        // Client-side hits do nothing here, so damage, effects and removal all come from the
        // server pass.
        if (!this.level().isClientSide) {
            Vec3 impactPos = result.getLocation();

            // Impact spark particles
            MagicManager.spawnParticles(level(), ParticleHelper.ELECTRIC_SPARKS, impactPos.x, impactPos.y, impactPos.z, 50, this.getExplosionRadius() * 0.5D, this.getExplosionRadius() * 0.5D, this.getExplosionRadius() * 0.5D, 0.5D, true);

            // The edge colour drives the two outer rings and the white centre colour drives the
            // two rings at exactly the radius.
            Vector3f edgeColor = new Vector3f(0.7f, 1f, 1f);
            Vector3f centerColor = new Vector3f(1f, 1f, 1f);

            // Blastwave rings
            MagicManager.spawnParticles(level(), new BlastwaveParticleOptions(edgeColor, this.getExplosionRadius() * 1.02f), impactPos.x, impactPos.y + .15f, impactPos.z, 1, 0, 0, 0, 0, true);
            // The two edge rings differ in radius by 4% around the explosion radius, and the two
            // centre rings sit 0.015 above and below them, giving a thick layered ring.
            MagicManager.spawnParticles(level(), new BlastwaveParticleOptions(edgeColor, this.getExplosionRadius() * .98f), impactPos.x, impactPos.y + .15000000596046448d, impactPos.z, 1, 0, 0, 0, 0, true);
            MagicManager.spawnParticles(level(), new BlastwaveParticleOptions(centerColor, this.getExplosionRadius()), impactPos.x, impactPos.y + .16500000655651093d, impactPos.z, 1, 0, 0, 0, 0, true);
            MagicManager.spawnParticles(level(), new BlastwaveParticleOptions(centerColor, this.getExplosionRadius()), impactPos.x, impactPos.y + .13500000536441803d, impactPos.z, 1, 0, 0, 0, 0, true);

            // Lightning effects
            MagicManager.spawnParticles(level(), ParticleHelper.ELECTRICITY, impactPos.x, impactPos.y + 1, impactPos.z, 80, .25f, .25f, .25f, .7f + (this.getExplosionRadius() * .1f), false);

            // Camera shake effect
            CameraShakeManager.addCameraShake(new CameraShakeData(level(), 30, impactPos, this.getExplosionRadius() * 2));

            // Deal damage
            float explosionRadius = this.getExplosionRadius();
            // Squared distances avoid square roots, e.g. radius 4 gives radiusSqr 16.
            float radiusSqr = explosionRadius * explosionRadius;
            // The inflated box is a cube that also skips this projectile; the distance check below
            // trims it to a sphere around the impact point.
            List<Entity> entities = this.level().getEntities(this, this.getBoundingBox().inflate(explosionRadius));
            // Line-of-sight tests start from a point found by casting a ray up to two blocks
            // straight up from the projectile, rather than from the impact point.
            Vec3 lightningOrigin = Utils.raycastForBlock(this.level(), this.position(), this.position().add(0, 2, 0), ClipContext.Fluid.NONE).getLocation();
            Vec3 lightningSource = impactPos;

            for (Entity target : entities) {
                // Measured from the target's position to the impact point, not from its bounding
                // box centre.
                double distanceSqr = target.distanceToSqr(impactPos);
                if (distanceSqr < radiusSqr && canHitEntity(target)) {
                    if (Utils.hasLineOfSight(this.level(), lightningOrigin, target.getBoundingBox().getCenter(), true)) {
                        // Linear in squared distance, e.g. radius 4 and a target 2 blocks away
                        // give 1 - 4/16 = 0.75, so base damage 10 becomes 7.5, nearing zero at the
                        // edge.
                        double strength = 1 - distanceSqr / radiusSqr;
                        float damage = (float) (this.getDamage() * strength);
                        // The returned flag controls whether the effect below is applied; the zap
                        // visuals are sent either way.
                        boolean didHit = DamageSources.applyDamage(target, damage, ModSpells.LIGHTNING_BALL.get().getDamageSource(this, this.getOwner()));
                        if (target instanceof LivingEntity livingEntity) {
                            if (level() instanceof ServerLevel serverLevel) {
                                // 100 ticks with amplifier 0.
                                if (didHit) livingEntity.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 100, 0, true, true, true));
                                Vec3 targetCenter = livingEntity.getBoundingBox().getCenter();
                                // Draws an arc from the impact point to the target's centre.
                                serverLevel.sendParticles(new ZapParticleOption(targetCenter), lightningSource.x, lightningSource.y, lightningSource.z, 1, 0.0D, 0.0D, 0.0D, 0);
                                // 60% chance per living target of an extra decorative arc shooting
                                // upward.
                                if (this.level().random.nextFloat() < 0.6f) {
                                    // Random horizontal spread grows with the radius, plus 2 to 4
                                    // blocks of lift.
                                    Vec3 direction = Utils.getRandomVec3(1).scale(3 + explosionRadius * .5f).add(0, 2 + this.level().random.nextFloat() * 2, 0);
                                    Vec3 randomTarget = lightningSource.add(direction);
                                    serverLevel.sendParticles(new ZapParticleOption(randomTarget), lightningSource.x, lightningSource.y, lightningSource.z, 1, 0.0D, 0.0D, 0.0D, 0);
                                }
                            }
                        }
                    }
                }
            }

            // Lightning arcs shooting in random directions
            int lightningBolts = 6 + (int) (explosionRadius * .8f); // More bolts for larger explosions
            // Bolt count grows with the radius, e.g. radius 4 gives 6 + (int) 3.2 = 9 arcs.
            for (int i = 0; i < lightningBolts; ++i) {
                Vec3 direction = Utils.getRandomVec3(4 + explosionRadius * .6f).add(0, 3 + this.level().random.nextFloat() * 3, 0);
                Vec3 randomTarget = lightningSource.add(direction);
                ((ServerLevel) this.level()).sendParticles(new ZapParticleOption(randomTarget), lightningSource.x, lightningSource.y, lightningSource.z, 1, 0.0D, 0.0D, 0.0D, 0);
            }

            // Explosion effect for block damage if enabled
            if (ServerConfigs.SPELL_GREIFING.get()) {
                // Block-only explosion at half the radius, centred on the entity's position rather
                // than the hit location.
                this.level().explode(this, this.getX(), this.getY(), this.getZ(), this.getExplosionRadius() / 2, Level.ExplosionInteraction.BLOCK);
            }

            // Play impact sound
            playSound(SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(), 4, (1.0f + (this.level().random.nextFloat() - this.level().random.nextFloat()) * 0.2f) * 0.7f);

            // Removed after all effects so the same projectile cannot trigger a second impact.
            this.discard();
        }
    }
}
