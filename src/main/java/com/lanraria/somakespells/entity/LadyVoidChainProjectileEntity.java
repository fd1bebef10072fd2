/*
 * A gravity-free magic projectile that flies at 1.45 blocks per tick and trails smoke. On the
 * server, any hit plays a chain-break sound and removes the projectile. If the hit is on a living
 * entity other than the owner, it also spawns a LadyOfTheVoidEntity around that entity, passing on
 * the projectile's damage. The projectile also vanishes when it strays farther than its range from
 * the owner.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LadyVoidChainProjectileEntity extends AbstractMagicProjectile {

    /**
     * Synced range in blocks, defaulting to 28.
     */
    private static final EntityDataAccessor<Float> DATA_RANGE = SynchedEntityData.defineId(LadyVoidChainProjectileEntity.class, EntityDataSerializers.FLOAT);

    public LadyVoidChainProjectileEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    public LadyVoidChainProjectileEntity(Level level, LivingEntity owner, float damage, float range) {
        this(ModEntityTypes.LADY_VOID_CHAIN_PROJECTILE.get(), level);
        this.setOwner(owner);
        this.setDamage(damage);
        this.setRange(range);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_RANGE, 28f);
    }

    public float getRange() {
        return this.entityData.get(DATA_RANGE);
    }

    public void setRange(float range) {
        // The range never drops below 8, so for example setRange(5) stores 8.
        this.entityData.set(DATA_RANGE, Math.max(8f, range));
    }

    @Override
    public void tick() {
        super.tick();
        // Compares squared distances. A range of 28 removes the projectile beyond 784 squared
        // blocks, which is 28 blocks. With no owner there is no limit.
        if (getOwner() != null && distanceToSqr(getOwner()) > getRange() * getRange()) {
            discard();
        }
    }

    @Override
    public void trailParticles() {
        Vec3 v = this.getDeltaMovement();
        for (int i = 0; i < 2; i++) {
            // Two smoke puffs scattered along the last 80% of this tick's movement, behind the
            // projectile.
            double t = this.random.nextDouble() * 0.8;
            this.level().addParticle(ParticleTypes.SMOKE, this.getX() - v.x * t, this.getY() - v.y * t, this.getZ() - v.z * t, 0, 0, 0);
        }
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        // Particles are sent from the server only, so every nearby client sees them.
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CRIT, x, y, z, 14, 0.24, 0.24, 0.24, 0.12);
            serverLevel.sendParticles(ParticleTypes.SMOKE, x, y, z, 8, 0.2, 0.2, 0.2, 0.035);
        }
    }

    @Override
    public float getSpeed() {
        return 1.45f;
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        // No impact sound here, because onHit plays the chain-break sound itself.
        return Optional.empty();
    }

    @Override
    protected void onHit(HitResult hitResult) {
        super.onHit(hitResult);
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.CHAIN_BREAK, SoundSource.PLAYERS, 1.25f, 0.82f);
        // Block hits and hits on the owner or a dead entity only play the sound before the
        // projectile is discarded.
        if (hitResult instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity target && target != this.getOwner() && target.isAlive()) {
            // An owner that is not a living entity is passed as null, which the coffin handles by
            // using its own position logic and counting itself as the attacker.
            LivingEntity owner = this.getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;
            LadyOfTheVoidEntity execution = new LadyOfTheVoidEntity(serverLevel, owner, target, this.getDamage());
            serverLevel.addFreshEntity(execution);
        }
        this.discard();
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        this.discard();
    }
}
