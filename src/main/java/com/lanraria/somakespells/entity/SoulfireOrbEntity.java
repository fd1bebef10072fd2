/*
 * A spell projectile with three modes kept in synced entity data: hovering in a row in front of
 * its owner, pinned motionless at a sky anchor, and falling straight down. A caster calls
 * prepareFrontOrbit first, then scheduleTransferToSky or transferToSky, and releaseAfter when a
 * release was not already scheduled. The server-side tick counts transferDelay and releaseDelay
 * down and makes each move when a counter reaches zero. Only the falling mode reacts to hits,
 * damaging living entities around the impact and broadcasting explosion visuals. The soul-fire and
 * infernal-fire flags pick colours and particles, and soul fire wins when both are set.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanraria.somakespells.network.ElementalFieryExplosionPacket;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class SoulfireOrbEntity extends AbstractMagicProjectile {
    /**
     * Stored in DATA_ORB_MODE; setOrbMode treats only MODE_FALLING as released, so either other
     * value keeps gravity and physics switched off.
     */
    private static final int MODE_FALLING = 0;
    private static final int MODE_FRONT_ORBIT = 1;
    private static final int MODE_SKY_WAITING = 2;
    /**
     * Used only by computeFrontPosition: blocks ahead of the owner, blocks between neighbouring
     * slots, fraction of the owner's bounding-box height, and peak height of the sine bob.
     */
    private static final double FRONT_DISTANCE = 2.35D;
    private static final double FRONT_SPACING = 1.05D;
    private static final double FRONT_HEIGHT_FACTOR = 0.72D;
    private static final double FRONT_BOB_AMPLITUDE = 0.08D;

    /**
     * Synced so that clients can read them: trailParticles runs on the client and picks its
     * particle from the two fire flags.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE = SynchedEntityData.defineId(SoulfireOrbEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE = SynchedEntityData.defineId(SoulfireOrbEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_ORB_MODE = SynchedEntityData.defineId(SoulfireOrbEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_FRONT_SLOT = SynchedEntityData.defineId(SoulfireOrbEntity.class, EntityDataSerializers.INT);

    /**
     * Server-side state that is not synced but is written to NBT; a delay of -1 means no countdown
     * is pending.
     */
    private Vec3 skyAnchor = Vec3.ZERO;
    private int transferDelay = -1;
    private int releaseDelay = -1;

    public SoulfireOrbEntity(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public SoulfireOrbEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.SOULFIRE_ORB.get(), level);
        setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_SOUL_FIRE, false);
        builder.define(DATA_IS_INFERNAL_FIRE, false);
        builder.define(DATA_ORB_MODE, MODE_FALLING);
        builder.define(DATA_FRONT_SLOT, 0);
    }

    public void setIsSoulFire(boolean isSoulFire) {
        this.entityData.set(DATA_IS_SOUL_FIRE, isSoulFire);
    }

    public boolean isSoulFire() {
        return this.entityData.get(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.entityData.set(DATA_IS_INFERNAL_FIRE, isInfernalFire);
    }

    public boolean isInfernalFire() {
        return this.entityData.get(DATA_IS_INFERNAL_FIRE);
    }

    /**
     * The slot must be set before computeFrontPosition, because the sideways offset reads it. The
     * position is snapped at once so the orb does not sit at its spawn point until the next tick.
     * Without a living owner the orb stays where it is.
     */
    public void prepareFrontOrbit(int frontSlot) {
        this.setFrontSlot(frontSlot);
        this.setOrbMode(MODE_FRONT_ORBIT);
        this.transferDelay = -1;
        this.releaseDelay = -1;
        Vec3 frontPosition = computeFrontPosition();
        this.setPos(frontPosition.x, frontPosition.y, frontPosition.z);
        this.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Negative delays clamp to 0. A transfer delay of 0 moves the orb now instead of on the next
     * tick. releaseDelay is stored before the move and only counts down once the mode is
     * MODE_SKY_WAITING, so a release delay of 0 drops the orb on the first server tick after it
     * arrives. A positive transfer delay counts down only while the orb is in MODE_FRONT_ORBIT.
     */
    public void scheduleTransferToSky(Vec3 targetPosition, int transferDelay, int releaseDelay) {
        this.skyAnchor = targetPosition;
        this.transferDelay = Math.max(transferDelay, 0);
        this.releaseDelay = Math.max(releaseDelay, 0);
        if (this.transferDelay == 0) {
            this.transferDelay = -1;
            this.moveToSkyAnchor();
        }
    }

    /**
     * Both delays are cleared, so after this call the orb waits at the anchor until releaseAfter
     * is called.
     */
    public void transferToSky(Vec3 targetPosition) {
        this.skyAnchor = targetPosition;
        this.transferDelay = -1;
        this.releaseDelay = -1;
        this.moveToSkyAnchor();
    }

    /**
     * Ignored unless the orb is already waiting in the sky; a delay of 0 or less drops it
     * immediately.
     */
    public void releaseAfter(int releaseDelay) {
        if (this.getOrbMode() != MODE_SKY_WAITING) {
            return;
        }
        this.releaseDelay = Math.max(releaseDelay, 0);
        if (this.releaseDelay == 0) {
            this.releaseDelay = -1;
            this.releaseFromSky();
        }
    }

    public void playSummonSound() {
        // Pitch is random, between 1.2 and 1.35.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BLAZE_SHOOT, this.getSoundSource(), 0.8F, 1.2F + this.random.nextFloat() * 0.15F);
    }

    /**
     * Plays the appearing variants (disappearing = false) of the ring and burst at the orb's
     * current position; it does nothing on the client.
     */
    public void playSummonEffects() {
        if (this.level() instanceof ServerLevel serverLevel) {
            this.spawnTransitionCircle(serverLevel, this.getX(), this.getY() + 0.08D, this.getZ(), false);
            this.spawnTransitionBurst(serverLevel, this.getX(), this.getY() + 0.1D, this.getZ(), false);
        }
    }

    public boolean isReleased() {
        return this.getOrbMode() == MODE_FALLING;
    }

    @Override
    public void tick() {
        super.tick();
        // Mode changes happen only on the server; clients see the new mode and flags through the
        // synced data.
        if (!this.level().isClientSide) {
            this.updateSpellState();
        }
    }

    @Override
    public void trailParticles() {
        // Spawns one particle half a block above the orb, moving against its motion at half speed;
        // for example, falling at (0, -1.5, 0) gives a particle velocity of (0, 0.75, 0).
        if (this.level().isClientSide) {
            Vec3 vec3 = this.getDeltaMovement();
            ParticleOptions particle = this.getTrailParticle();
            this.level().addParticle(particle, this.getX(), this.getY() + 0.5D, this.getZ(), -vec3.x * 0.5D, -vec3.y * 0.5D, -vec3.z * 0.5D);
        }
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        if (this.level() instanceof ServerLevel serverLevel) {
            ParticleOptions particle = this.getTrailParticle();
            ParticleOptions burstParticle = this.getBurstParticle();
            serverLevel.sendParticles(particle, x, y, z, 80, 1.5D, 1.5D, 1.5D, 0.2D);
            serverLevel.sendParticles(burstParticle, x, y + 0.02D, z, 2, 0.12D, 0.12D, 0.12D, 0);
            MagicManager.spawnParticles(serverLevel, this.getBurstFlameParticle(), x, y + 0.06D, z, 10, 0.28D, 0.18D, 0.28D, 0.08D, true);
            serverLevel.sendParticles(ParticleTypes.SMOKE, x, y + 0.06D, z, 8, 0.3D, 0.14D, 0.3D, 0.035D);
        }
    }

    @Override
    public float getSpeed() {
        return 1.5F;
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        return Optional.of(SoundEvents.GENERIC_EXPLODE);
    }

    @Override
    protected void onHit(HitResult hitResult) {
        // Hits are ignored while the orb is hovering or waiting, so touching blocks or entities
        // during those modes neither explodes nor discards it.
        if (!this.isReleased()) {
            return;
        }
        // The impact point is read before super.onHit runs, and every later effect and the damage
        // check use it.
        Vec3 impactPos = hitResult.getLocation();
        super.onHit(hitResult);

        if (!this.level().isClientSide) {
            ServerLevel serverLevel = (ServerLevel) this.level();
            // One radius drives the entity search, the damage sphere, the blastwave size and the
            // client explosion packet.
            float explosionRadius = 3.5f;

            spawnEnhancedImpactEffects(serverLevel, impactPos, explosionRadius);

            // The bounding box inflated by the radius only narrows the search. The
            // squared-distance test then keeps a sphere: an entity 3 blocks away passes (9 <
            // 12.25), one 3.6 blocks away does not (12.96).
            this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(explosionRadius))
                    .forEach(entity -> {
                        if (entity != this.getOwner() && entity.distanceToSqr(impactPos.x, impactPos.y, impactPos.z) < explosionRadius * explosionRadius) {
                            // Resetting the hurt cooldown lets several orbs landing close together
                            // in time each deal their damage.
                            entity.invulnerableTime = 0;
                            Entity owner = this.getOwner();
                            // The damage is credited to the owner, or to the orb itself when there
                            // is no owner.
                            DamageSources.applyDamage(entity, this.getDamage(), ModSpells.FIRE_ORBS.get().getDamageSource(this, owner != null ? owner : this));
                        }
                    });

            this.discard();
        }
    }

    private void spawnEnhancedImpactEffects(ServerLevel serverLevel, Vec3 impactPos, float explosionRadius) {
        float[] ringColor = getRingColor();
        // The packet goes to players tracking this orb. Its position is pulled back along the
        // motion by 0.35 of the velocity: falling at (0, -1.5, 0) puts it 0.525 blocks above the
        // impact. With the default radius the blastwave is sized 4.1.
        PacketDistributor.sendToPlayersTrackingEntity(this, new ElementalFieryExplosionPacket(impactPos.subtract(this.getDeltaMovement().scale(0.35D)), explosionRadius, getExplosionElementMode()));
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(ringColor[0], ringColor[1], ringColor[2], explosionRadius + 0.6F), impactPos.x, impactPos.y + 0.05D, impactPos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        serverLevel.sendParticles(this.getImpactExplosionParticle(), impactPos.x, impactPos.y + 0.02D, impactPos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(serverLevel, this.getBurstFlameParticle(), impactPos.x, impactPos.y + 0.08D, impactPos.z, 18, 0.45D, 0.2D, 0.45D, 0.12D, true);
        serverLevel.sendParticles(this.getLavaParticle(), impactPos.x, impactPos.y + 0.05D, impactPos.z, 6, 0.35D, 0.08D, 0.35D, 0);
        serverLevel.sendParticles(ParticleTypes.SMOKE, impactPos.x, impactPos.y + 0.1D, impactPos.z, 12, 0.45D, 0.15D, 0.45D, 0.045D);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Missing integer keys read as 0 and missing booleans as false. setOrbMode runs last so
        // that gravity and noPhysics are re-derived from the loaded mode.
        super.readAdditionalSaveData(compound);
        this.setIsSoulFire(compound.getBoolean("IsSoulFire"));
        this.setIsInfernalFire(compound.getBoolean("IsInfernalFire"));
        this.skyAnchor = new Vec3(compound.getDouble("SkyAnchorX"), compound.getDouble("SkyAnchorY"), compound.getDouble("SkyAnchorZ"));
        this.transferDelay = compound.getInt("TransferDelay");
        this.releaseDelay = compound.getInt("ReleaseDelay");
        this.setFrontSlot(compound.getInt("FrontSlot"));
        this.setOrbMode(compound.getInt("OrbMode"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        // Writes the same keys that readAdditionalSaveData expects, so a saved orb resumes its
        // mode, its slot and any pending countdown.
        super.addAdditionalSaveData(compound);
        compound.putBoolean("IsSoulFire", this.isSoulFire());
        compound.putBoolean("IsInfernalFire", this.isInfernalFire());
        compound.putDouble("SkyAnchorX", skyAnchor.x);
        compound.putDouble("SkyAnchorY", skyAnchor.y);
        compound.putDouble("SkyAnchorZ", skyAnchor.z);
        compound.putInt("TransferDelay", transferDelay);
        compound.putInt("ReleaseDelay", releaseDelay);
        compound.putInt("FrontSlot", this.getFrontSlot());
        compound.putInt("OrbMode", this.getOrbMode());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }

    private void updateSpellState() {
        int mode = this.getOrbMode();
        // While hovering, the orb is discarded as soon as its owner is missing, not a
        // LivingEntity, or dead. Otherwise it is re-snapped every tick so it follows the owner's
        // movement and look.
        if (mode == MODE_FRONT_ORBIT) {
            LivingEntity owner = this.getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;
            if (owner == null || !owner.isAlive()) {
                this.discard();
                return;
            }
            Vec3 frontPosition = computeFrontPosition();
            this.setPos(frontPosition.x, frontPosition.y, frontPosition.z);
            this.setDeltaMovement(Vec3.ZERO);
            // A countdown started at N fires on the (N+1)th tick: with 3 it goes 3→2→1→0, and the
            // fourth tick makes the move.
            if (transferDelay > 0) {
                transferDelay--;
            } else if (transferDelay == 0) {
                transferDelay = -1;
                moveToSkyAnchor();
            }
        } else if (mode == MODE_SKY_WAITING) {
            // Re-pinned every tick with zero velocity, so the orb stays exactly on the anchor
            // until release.
            this.setPos(skyAnchor.x, skyAnchor.y, skyAnchor.z);
            this.setDeltaMovement(Vec3.ZERO);
            if (releaseDelay > 0) {
                releaseDelay--;
            } else if (releaseDelay == 0) {
                releaseDelay = -1;
                releaseFromSky();
            }
        }
    }

    private void moveToSkyAnchor() {
        // The disappearing effects and the teleport sound use the old position, so they must run
        // before setPos. The appearing effects and the fire-charge sound then run at the anchor.
        // The mode is set before the move, which keeps gravity and physics off.
        if (this.level() instanceof ServerLevel serverLevel) {
            this.spawnTransitionCircle(serverLevel, this.getX(), this.getY() + 0.08D, this.getZ(), true);
            this.spawnTransitionBurst(serverLevel, this.getX(), this.getY() + 0.1D, this.getZ(), true);
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ENDERMAN_TELEPORT, this.getSoundSource(), 0.45F, 1.45F + this.random.nextFloat() * 0.15F);
        this.setOrbMode(MODE_SKY_WAITING);
        this.setPos(skyAnchor.x, skyAnchor.y, skyAnchor.z);
        this.setDeltaMovement(Vec3.ZERO);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FIRECHARGE_USE, this.getSoundSource(), 0.85F, 1.0F + this.random.nextFloat() * 0.2F);
        if (this.level() instanceof ServerLevel serverLevel) {
            this.spawnTransitionCircle(serverLevel, this.getX(), this.getY() + 0.08D, this.getZ(), false);
            this.spawnTransitionBurst(serverLevel, this.getX(), this.getY() + 0.1D, this.getZ(), false);
        }
    }

    private void releaseFromSky() {
        // Setting the mode first restores gravity and physics and lets onHit accept hits before
        // the orb is shot straight down from the anchor.
        this.setOrbMode(MODE_FALLING);
        this.setPos(skyAnchor.x, skyAnchor.y, skyAnchor.z);
        this.shoot(new Vec3(0, -1, 0));
    }

    private Vec3 computeFrontPosition() {
        // Without a living owner the current position is returned, so the orb stays where it is.
        LivingEntity owner = this.getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;
        if (owner == null) {
            return this.position();
        }
        Vec3 look = owner.getLookAngle();
        Vec3 flatLook = new Vec3(look.x, 0.0D, look.z);
        // When the owner looks almost straight up or down, the horizontal look vector is near
        // zero, so the direction comes from yaw instead: yaw 0 gives (0, 0, 1) and yaw 90 gives
        // (-1, 0, 0).
        if (flatLook.lengthSqr() < 1.0E-4D) {
            float radians = owner.getYRot() * ((float) Math.PI / 180F);
            flatLook = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
        }
        flatLook = flatLook.normalize();
        // side is the horizontal look direction turned 90 degrees within the horizontal plane.
        Vec3 side = new Vec3(-flatLook.z, 0.0D, flatLook.x);
        // Slot 2 is centred. Slot 0 sits 2.1 blocks to one side and slot 4 sits 2.1 blocks to the
        // other.
        double sideOffset = (this.getFrontSlot() - 2.0D) * FRONT_SPACING;
        // Each slot is 4 ticks out of phase with the next, the bob repeats about every 25 ticks,
        // and it moves up and down by 0.08 blocks.
        double bobOffset = Math.sin((tickCount + this.getFrontSlot() * 4) * 0.25D) * FRONT_BOB_AMPLITUDE;
        // For a 1.8-tall owner the orb sits 1.296 blocks above the owner's feet and 2.35 blocks
        // ahead of them.
        return owner.position()
                .add(0.0D, owner.getBbHeight() * FRONT_HEIGHT_FACTOR + bobOffset, 0.0D)
                .add(flatLook.scale(FRONT_DISTANCE))
                .add(side.scale(sideOffset));
    }

    private void setOrbMode(int mode) {
        this.entityData.set(DATA_ORB_MODE, mode);
        // Gravity and noPhysics follow the mode in every case, both on mode changes and on load.
        boolean released = mode == MODE_FALLING;
        this.setNoGravity(!released);
        this.noPhysics = !released;
    }

    private int getOrbMode() {
        return this.entityData.get(DATA_ORB_MODE);
    }

    private void setFrontSlot(int frontSlot) {
        this.entityData.set(DATA_FRONT_SLOT, frontSlot);
    }

    private int getFrontSlot() {
        return this.entityData.get(DATA_FRONT_SLOT);
    }

    /**
     * The ring colour is converted from 0–1 floats to 0–255 ints; the default orange (1, 0.4, 0)
     * becomes (255, 102, 0). The disappearing variant uses a smaller ring and blastwave than the
     * appearing one.
     */
    private void spawnTransitionCircle(ServerLevel serverLevel, double x, double y, double z, boolean disappearing) {
        float[] ringColor = this.getRingColor();
        float scale = disappearing ? 7.0F : 9.0F;
        serverLevel.sendParticles(
                new RingParticleOptions(0.0F,
                        (float) (Math.PI / 2),
                        disappearing ? 14 : 16,
                        (int) (ringColor[0] * 255),
                        (int) (ringColor[1] * 255),
                        (int) (ringColor[2] * 255),
                        0.9f,
                        scale,
                        false,
                        0),
                x, y, z,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(ringColor[0], ringColor[1], ringColor[2], disappearing ? 0.65F : 0.85F),
                x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
    }

    private void spawnTransitionBurst(ServerLevel serverLevel, double x, double y, double z, boolean disappearing) {
        ParticleOptions flameParticle = this.getBurstFlameParticle();
        ParticleOptions burstParticle = this.getBurstParticle();
        ParticleOptions lavaParticle = this.getLavaParticle();
        // The disappearing burst is tighter and slower, with fewer flames and lava particles but
        // more, faster smoke than the appearing burst.
        double spread = disappearing ? 0.18D : 0.24D;
        double speed = disappearing ? 0.035D : 0.06D;
        MagicManager.spawnParticles(serverLevel, flameParticle, x, y, z, disappearing ? 10 : 16, spread, 0.12D, spread, speed, true);
        MagicManager.spawnParticles(serverLevel, burstParticle, x, y + 0.02D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        serverLevel.sendParticles(ParticleTypes.SMOKE, x, y + 0.04D, z, disappearing ? 6 : 4, spread * 0.7D, 0.08D, spread * 0.7D, disappearing ? 0.030D : 0.015D);
        serverLevel.sendParticles(lavaParticle, x, y + 0.02D, z, disappearing ? 2 : 4, spread * 0.55D, 0.05D, spread * 0.55D, 0);
    }

    private float[] getRingColor() {
        // Soul fire is checked before infernal fire here and in every selector below, so it takes
        // precedence when both flags are set. A new array is returned on each call.
        if (this.isSoulFire()) {
            return new float[]{0.0F, 0.8F, 1.0F};
        }
        if (this.isInfernalFire()) {
            return new float[]{0.47F, 0.7F, 0.14F};
        }
        return new float[]{1.0F, 0.4F, 0.0F};
    }

    private ParticleOptions getTrailParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE.get();
        }
        if (this.isInfernalFire()) {
            // Infernal variants come from ModParticles helpers, each given a non-infernal particle
            // as its argument.
            return ModParticles.infernalFireFlameOr(ModParticles.FIRE.get());
        }
        return ModParticles.FIRE.get();
    }

    private ParticleOptions getBurstFlameParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FLAME_ANIM_FIRE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.infernalFireFlameOr(ModParticles.FLAME_ANIM_FIRE.get());
        }
        return ModParticles.FLAME_ANIM_FIRE.get();
    }

    private ParticleOptions getLavaParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE_LAVA.get();
        }
        if (this.isInfernalFire()) {
            // Here the helper's argument is the soul-fire lava, while the plain-fire case uses
            // vanilla lava.
            return ModParticles.infernalFireLavaOr(ModParticles.SOUL_FIRE_LAVA.get());
        }
        return net.minecraft.core.particles.ParticleTypes.LAVA;
    }

    private ParticleOptions getBurstParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE_ORB_SMALL_EXPLODE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.infernalFireOrbSmallExplodeOr(ModParticles.FIRE_ORB_SMALL_EXPLODE.get());
        }
        return ModParticles.FIRE_ORB_SMALL_EXPLODE.get();
    }

    private ParticleOptions getImpactExplosionParticle() {
        if (this.isSoulFire()) {
            return ModParticle.IGNIS_SOUL_EXPLODE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.infernalFireExplodeOr(ModParticle.IGNIS_EXPLODE.get());
        }
        return ModParticle.IGNIS_EXPLODE.get();
    }

    /**
     * Sent in ElementalFieryExplosionPacket as 0 for plain fire, 1 for soul fire and 2 for
     * infernal fire.
     */
    private int getExplosionElementMode() {
        if (this.isSoulFire()) {
            return 1;
        }
        if (this.isInfernalFire()) {
            return 2;
        }
        return 0;
    }
}
