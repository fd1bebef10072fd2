/*
 * Runs a timed blessing that links a caster to a target. The controller follows the target and
 * mounts the caster on itself, so the caster hovers just above the target's head. On the server it
 * also releases damaging pulses around the target on a fixed schedule. Each server tick resolves
 * the caster and target (by UUID after a load), checks the link, holds the caster, emits
 * particles, and pulses from tick 12 on. Server-side endings go through finish, which dismounts
 * the caster, may apply an exhaustion effect, and discards the controller. Clients see only the
 * target id, radius, duration and pulse count, through synced data.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SacredPhoenixBlessingControllerEntity extends Entity {
    /**
     * TARGET_ID carries the target's runtime entity id so clients can find it, and stays -1 until
     * set. RADIUS and DURATION mirror the server fields for rendering. PULSE_SEQUENCE rises by one
     * per pulse, so clients can see each new pulse as a change in value.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.defineId(SacredPhoenixBlessingControllerEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.defineId(SacredPhoenixBlessingControllerEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.defineId(SacredPhoenixBlessingControllerEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> PULSE_SEQUENCE =
            SynchedEntityData.defineId(SacredPhoenixBlessingControllerEntity.class, EntityDataSerializers.INT);
    /**
     * Vertical gap between the top of the target's bounding box and where the caster is placed.
     */
    private static final double HOVER_CLEARANCE = 0.65D;
    /**
     * Number of blocked ticks in a row that are allowed before the hold gives up.
     */
    private static final int COLLISION_GRACE_TICKS = 5;

    /**
     * caster and target are set only on the server, by the constructor or by resolveEntities. Only
     * the UUIDs are saved, so after a load the references start as null until they are looked up.
     */
    private LivingEntity caster;
    private UUID casterId;
    private LivingEntity target;
    private UUID targetId;
    private int spellLevel;
    /**
     * The duration field drives expiry on the server; the synced DURATION copy is for clients.
     */
    private int duration;
    private int stunDuration;
    private float damage;
    private float radius;
    /**
     * blockedTicks counts the ticks in a row that the hover spot was blocked, and resets on the
     * first clear tick. cleanupComplete makes finish run once and lets remove proceed afterwards.
     */
    private int blockedTicks;
    private boolean cleanupComplete;

    public SacredPhoenixBlessingControllerEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Server-side spawn constructor. It copies the spell values, records UUIDs for saving,
     * publishes the target id, radius and duration to clients, and starts at the target's
     * position.
     */
    public SacredPhoenixBlessingControllerEntity(ServerLevel level, LivingEntity caster, LivingEntity target,
                                                 int spellLevel, int duration, int stunDuration,
                                                 float damage, float radius) {
        this(ModEntityTypes.SACRED_PHOENIX_BLESSING_CONTROLLER.get(), level);
        this.caster = caster;
        this.casterId = caster.getUUID();
        this.target = target;
        this.targetId = target.getUUID();
        this.spellLevel = spellLevel;
        this.duration = duration;
        this.stunDuration = stunDuration;
        this.damage = damage;
        this.radius = radius;
        this.entityData.set(TARGET_ID, target.getId());
        this.entityData.set(RADIUS, radius);
        this.entityData.set(DURATION, duration);
        this.setPos(target.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TARGET_ID, -1);
        builder.define(RADIUS, 4.0f);
        builder.define(DURATION, 160);
        builder.define(PULSE_SEQUENCE, 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Follow the target on both sides; the client finds it through the synced entity id.
        LivingEntity visualTarget = this.resolveVisualTarget();
        if (visualTarget != null) {
            this.setPos(visualTarget.getX(), visualTarget.getY() + 0.03D, visualTarget.getZ());
        }

        if (this.level().isClientSide) {
            return;
        }

        // After a load the references are null and are looked up here by UUID. If either entity is
        // not loaded yet, isLinkValid fails and the controller finishes on this tick.
        this.resolveEntities();
        if (!(this.level() instanceof ServerLevel serverLevel) || !this.isLinkValid()) {
            finish(true);
            return;
        }

        // The runtime id is not saved, so after a reload the synced value is back at -1.
        // Publishing it again each tick keeps clients pointed at the current target entity.
        this.entityData.set(TARGET_ID, this.target.getId());
        // Repeats the follow step, because on the first tick after a load the earlier lookup found
        // no target yet.
        this.setPos(this.target.getX(), this.target.getY() + 0.03D, this.target.getZ());
        this.holdCasterAboveTarget();
        // holdCasterAboveTarget may have finished the controller, so stop here before any
        // particles or pulses.
        if (this.cleanupComplete) {
            return;
        }
        this.spawnAmbientParticles(serverLevel);

        if (this.tickCount == 1) {
            this.spawnActivation(serverLevel);
        }

        // Pulses start at tick 12 and then repeat every interval. With an interval of 20, pulses
        // fire at ticks 12, 32, 52 and so on until the duration is reached.
        int pulseInterval = ModSpells.SACRED_PHOENIX_BLESSING.get().getPulseInterval();
        if (this.tickCount >= 12 && (this.tickCount - 12) % pulseInterval == 0) {
            this.pulse(serverLevel);
        }

        // Expiry is checked after this tick's pulse, so a pulse that falls on the final tick still
        // fires.
        if (this.tickCount >= this.duration) {
            finish(true);
        }
    }

    /**
     * Tests the caster's box moved to the hover spot. While that box collides, the hold is
     * skipped, and after 5 blocked ticks in a row the blessing ends; for example, ticks 1 through
     * 5 all blocked ends it on tick 5. On a clear tick the caster is mounted on this entity.
     */
    private void holdCasterAboveTarget() {
        Vec3 desired = new Vec3(this.target.getX(), this.target.getBoundingBox().maxY + HOVER_CLEARANCE,
                this.target.getZ());
        AABB desiredBox = this.caster.getBoundingBox().move(desired.subtract(this.caster.position()));
        if (!this.level().noCollision(this.caster, desiredBox)) {
            if (++this.blockedTicks >= COLLISION_GRACE_TICKS) {
                finish(true);
            }
            return;
        }

        this.blockedTicks = 0;
        // If mounting fails even when forced, the blessing ends rather than leave the caster
        // unheld.
        if (this.caster.getVehicle() != this && !this.caster.startRiding(this, true)) {
            finish(true);
            return;
        }
        this.caster.stopUsingItem();
        this.caster.setSprinting(false);
        this.caster.setShiftKeyDown(false);
        this.caster.setJumping(false);
        this.caster.setDeltaMovement(Vec3.ZERO);
        // hurtMarked makes the server send the zeroed velocity to the client. Resetting the fall
        // distance keeps the hover from building up fall damage.
        this.caster.hurtMarked = true;
        this.caster.resetFallDistance();

        // A held player cannot keep casting.
        if (this.caster instanceof ServerPlayer serverPlayer) {
            MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
            if (magicData.isCasting()) {
                Utils.serverSideCancelCast(serverPlayer, false);
            }
        }
    }

    @Override
    protected void positionRider(Entity passenger, MoveFunction callback) {
        if (!this.hasPassenger(passenger)) {
            return;
        }
        LivingEntity linkedTarget = this.resolveVisualTarget();
        double passengerY = linkedTarget != null
                ? linkedTarget.getBoundingBox().maxY + HOVER_CLEARANCE
                : this.getY() + HOVER_CLEARANCE;
        callback.accept(passenger, this.getX(), passengerY, this.getZ());
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        LivingEntity linkedTarget = this.resolveVisualTarget();
        double passengerY = linkedTarget != null
                ? linkedTarget.getBoundingBox().maxY + HOVER_CLEARANCE
                : this.getY() + HOVER_CLEARANCE;
        return new Vec3(this.getX(), passengerY, this.getZ());
    }

    /**
     * The rider is not shown seated, cannot interact while mounted, and stays mounted underwater.
     */
    @Override
    public boolean shouldRiderSit() {
        return false;
    }

    @Override
    public boolean canRiderInteract() {
        return false;
    }

    @Override
    public boolean dismountsUnderwater() {
        return false;
    }

    /**
     * Raises the synced counter first, then damages enemies. The search box is the target's box
     * widened by the radius horizontally and by 2.5 vertically, and the predicate trims it to a
     * horizontal circle. With radius 4, an entity at dx 3, dz 3 gives 18 > 16 and is skipped, even
     * though it is inside the box. The caster, the target, and anyone that friendly-fire rules
     * protect from the caster are excluded.
     */
    private void pulse(ServerLevel level) {
        int sequence = this.entityData.get(PULSE_SEQUENCE) + 1;
        this.entityData.set(PULSE_SEQUENCE, sequence);

        Vec3 center = this.target.position();
        AABB area = this.target.getBoundingBox().inflate(this.radius, 2.5D, this.radius);
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, area, entity ->
                entity.isAlive()
                        && entity != this.caster
                        && entity != this.target
                        && !DamageSources.isFriendlyFireBetween(this.caster, entity)
                        && horizontalDistanceSqr(entity.position(), center) <= this.radius * this.radius);

        for (LivingEntity enemy : enemies) {
            boolean hit = DamageSources.applyDamage(enemy, this.damage,
                    ModSpells.SACRED_PHOENIX_BLESSING.get()
                            .getDamageSource(this, this.caster));
            // A blood burst appears only where applyDamage reports a hit.
            if (hit) {
                level.sendParticles(ParticleHelper.BLOOD,
                        enemy.getX(), enemy.getY() + enemy.getBbHeight() * 0.5D, enemy.getZ(),
                        14, 0.3D, 0.45D, 0.3D, 0.05D);
            }
        }

        // Two blastwave rings (the inner one at 0.58 of the radius), a blood cloud and a sound
        // mark every pulse, even when nothing is hit.
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(0.92F, 0.04F, 0.08F, this.radius),
                center.x, center.y + 0.08D, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(1.0F, 0.55F, 0.58F, this.radius * 0.58F),
                center.x, center.y + 0.12D, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        level.sendParticles(ParticleHelper.BLOOD, center.x, center.y + 1.0D, center.z,
                42, this.radius * 0.55D, 1.6D, this.radius * 0.55D, 0.06D);
        level.playSound(null, this.target.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 0.6F);
    }

    /**
     * Played on tick 1: a single ring at full radius, plus blood and a totem sound.
     */
    private void spawnActivation(ServerLevel level) {
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(0.9F, 0.02F, 0.07F, this.radius),
                this.getX(), this.getY() + 0.08D, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        level.sendParticles(ParticleHelper.BLOOD, this.getX(), this.getY() + 0.8D, this.getZ(),
                36, this.radius * 0.35D, 1.0D, this.radius * 0.35D, 0.05D);
        level.playSound(null, this.target.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.1F, 0.65F);
    }

    /**
     * Every third tick emits four points, 90 degrees apart, on a ring at 0.82 of the radius,
     * rotated 0.25 rad per tick. With radius 4 the ring is 3.28 blocks out, and it turns 0.75 rad
     * between emissions.
     */
    private void spawnAmbientParticles(ServerLevel level) {
        if (this.tickCount % 3 != 0) {
            return;
        }
        double angle = this.tickCount * 0.25D;
        for (int i = 0; i < 4; i++) {
            double current = angle + i * (Math.PI * 0.5D);
            double x = this.target.getX() + Math.cos(current) * this.radius * 0.82D;
            double z = this.target.getZ() + Math.sin(current) * this.radius * 0.82D;
            level.sendParticles(ParticleHelper.BLOOD, x, this.target.getY() + 0.18D, z,
                    1, 0.02D, 0.04D, 0.02D, 0.0D);
        }
    }

    /**
     * Both entities must exist, be alive, not be removed, not be spectators, and share this
     * entity's level. Any failure ends the blessing in tick.
     */
    private boolean isLinkValid() {
        return this.caster != null
                && this.target != null
                && this.caster.isAlive()
                && this.target.isAlive()
                && !this.caster.isRemoved()
                && !this.target.isRemoved()
                && !this.caster.isSpectator()
                && !this.target.isSpectator()
                && this.caster.level() == this.level()
                && this.target.level() == this.level();
    }

    private void resolveEntities() {
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // Only null references with a stored UUID are looked up. A resolved entity is kept, and a
        // missing one is tried again on the next call.
        if (this.caster == null && this.casterId != null) {
            Entity candidate = level.getEntity(this.casterId);
            if (candidate instanceof LivingEntity living) this.caster = living;
        }
        if (this.target == null && this.targetId != null) {
            Entity candidate = level.getEntity(this.targetId);
            if (candidate instanceof LivingEntity living) this.target = living;
        }
    }

    /**
     * The server returns its resolved target. On clients the field stays null, so the synced
     * runtime id is used, and -1 or a non-living entity gives null.
     */
    private LivingEntity resolveVisualTarget() {
        if (this.target != null) {
            return this.target;
        }
        Entity candidate = this.level().getEntity(this.entityData.get(TARGET_ID));
        return candidate instanceof LivingEntity living ? living : null;
    }

    /**
     * Ignores Y, so height differences never push an entity out of the pulse circle.
     */
    private static double horizontalDistanceSqr(Vec3 first, Vec3 second) {
        double dx = first.x - second.x;
        double dz = first.z - second.z;
        return dx * dx + dz * dz;
    }

    /**
     * Runs once: the flag is set before discard so that the remove override lets the following
     * removal through. A dead caster is left alone. A live one is dismounted, stilled, and given
     * the exhaustion effect for stunDuration ticks when requested and positive.
     */
    private void finish(boolean applyExhaustion) {
        if (this.cleanupComplete) {
            return;
        }
        this.cleanupComplete = true;
        if (this.caster != null && this.caster.isAlive()) {
            this.caster.stopRiding();
            this.caster.setDeltaMovement(Vec3.ZERO);
            this.caster.hurtMarked = true;
            this.caster.resetFallDistance();
            if (applyExhaustion && this.stunDuration > 0) {
                this.caster.addEffect(new MobEffectInstance(ModMobEffects.SACRED_PHOENIX_EXHAUSTION,
                        this.stunDuration, 0, false, true, true));
            }
        }
        this.discard();
    }

    public UUID getCasterId() {
        return this.casterId;
    }

    /**
     * Scans every entity in the level and matches on the stored caster UUID. It therefore also
     * finds a controller whose caster reference has not been resolved yet.
     */
    public static boolean hasActiveLink(ServerLevel level, LivingEntity caster) {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof SacredPhoenixBlessingControllerEntity controller
                    && caster.getUUID().equals(controller.getCasterId())) {
                return true;
            }
        }
        return false;
    }

    public float getRadius() {
        return this.entityData.get(RADIUS);
    }

    public int getPulseSequence() {
        return this.entityData.get(PULSE_SEQUENCE);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Culling uses a box widened by radius + 2 horizontally and 12 vertically. With radius 4,
        // that is 6 blocks on each side.
        double range = this.entityData.get(RADIUS) + 2.0D;
        return this.getBoundingBox().inflate(range, 12.0D, range);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The distance is squared, so rendering is allowed out to 128 blocks.
        return distance < 16384.0D;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Caster")) this.casterId = tag.getUUID("Caster");
        if (tag.hasUUID("Target")) this.targetId = tag.getUUID("Target");
        this.spellLevel = tag.getInt("SpellLevel");
        this.duration = tag.getInt("Duration");
        this.stunDuration = tag.getInt("StunDuration");
        this.damage = tag.getFloat("Damage");
        this.radius = tag.getFloat("Radius");
        // Restoring the age into tickCount resumes the pulse schedule and expiry where they
        // stopped. The caster and target references stay null until resolveEntities runs, and tick
        // refreshes TARGET_ID.
        this.tickCount = tag.getInt("Age");
        this.entityData.set(RADIUS, this.radius);
        this.entityData.set(DURATION, this.duration);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.casterId != null) tag.putUUID("Caster", this.casterId);
        if (this.targetId != null) tag.putUUID("Target", this.targetId);
        tag.putInt("SpellLevel", this.spellLevel);
        tag.putInt("Duration", this.duration);
        tag.putInt("StunDuration", this.stunDuration);
        tag.putFloat("Damage", this.damage);
        tag.putFloat("Radius", this.radius);
        tag.putInt("Age", this.tickCount);
    }

    @Override
    public void remove(RemovalReason reason) {
        // A server-side removal before cleanup is turned into finish, which discards again with
        // the flag set; the return keeps super.remove from running twice. Clients remove directly.
        if (!this.level().isClientSide && !this.cleanupComplete) {
            finish(true);
            return;
        }
        super.remove(reason);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
