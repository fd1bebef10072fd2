/*
 * A magic projectile flying at speed 1.5 that leaves dragon-breath and reverse-portal trails on
 * the client. On any hit it explodes on the server. The explosion spawns a blastwave, damages
 * every living entity within 3.5 blocks except the owner, and then discards the orb. Impact
 * particles are broadcast from the server, and the impact sound is the generic explosion.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AbyssalOrbEntity extends AbstractMagicProjectile {

    public AbyssalOrbEntity(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Convenience constructor that resolves the registered entity type and records the caster as
     * owner, whose identity later exempts it from the blast.
     */
    public AbyssalOrbEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.ABYSSAL_ORB.get(), level);
        setOwner(owner);
    }

    @Override
    public void trailParticles() {
        if (level().isClientSide) {
            Vec3 vec3 = getDeltaMovement();
            // Each trail particle gets half the orb's velocity in the opposite direction, so
            // particles drift behind it.
            level().addParticle(ParticleTypes.DRAGON_BREATH,
                    getX(), getY() + 0.5, getZ(),
                    -vec3.x * 0.5, -vec3.y * 0.5, -vec3.z * 0.5);
            level().addParticle(ParticleTypes.REVERSE_PORTAL,
                    getX(), getY() + 0.5, getZ(),
                    -vec3.x * 0.5, -vec3.y * 0.5, -vec3.z * 0.5);
        }
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        // sendParticles on the server level broadcasts to clients: 60 breath and 40 portal
        // particles spread within 1.5 blocks.
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.DRAGON_BREATH,
                    x, y, z,
                    60, 1.5, 1.5, 1.5, 0.2);
            serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    x, y, z,
                    40, 1.5, 1.5, 1.5, 0.2);
        }
    }

    @Override
    public float getSpeed() {
        return 1.5f;
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        return Optional.of(SoundEvents.GENERIC_EXPLODE);
    }

    @Override
    protected void onHit(HitResult hitResult) {
        super.onHit(hitResult);

        if (!level().isClientSide) {
            float explosionRadius = 3.5f;

            MagicManager.spawnParticles(level(),
                    new BlastwaveParticleOptions(0.6f, 0f, 0.8f, explosionRadius),
                    getX(), getY(), getZ(),
                    1, 0, 0, 0, 0, true);

            // The inflated box is a cube; the squared-distance check below trims it to a sphere of
            // radius 3.5 (3.5² = 12.25).
            level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(explosionRadius))
                    .forEach(e -> {
                        if (e != getOwner() && e.distanceToSqr(this) < explosionRadius * explosionRadius) {
                            // Invulnerability frames are cleared so a target hurt moments earlier
                            // still takes the blast damage.
                            e.invulnerableTime = 0;
                            DamageSources.applyDamage(e, getDamage(), damageSources().mobAttack((LivingEntity) getOwner()));
                        }
                    });

            // Discarding only on the server ends the orb after one explosion; clients drop it when
            // the removal syncs.
            discard();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
