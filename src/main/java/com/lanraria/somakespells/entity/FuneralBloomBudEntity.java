/*
 * Drives a blood-spell bud on the server that glides from its spawn point to a stored impact point
 * over a set number of ticks, hits living entities around that point, and then removes itself.
 * Every tick it looks up its controller entity by UUID. If that lookup fails, it stops falling,
 * floats upward for eight ticks and disappears. Impact position, tick counts and retreat state
 * live in synced entity data, so clients can work out fall and retreat progress for rendering.
 * Damage and wither settings stay in plain fields that only the server uses and that are saved to
 * NBT.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

public class FuneralBloomBudEntity extends Projectile {
    /**
     * Synced fields let the client read the same impact point, timings and retreat state that the
     * server uses.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_CONTROLLER_UUID = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET_UUID = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Float> DATA_IMPACT_X = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_IMPACT_Y = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_IMPACT_Z = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_TELEGRAPH_TICKS = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_FALL_TICKS = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_RETREATING = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_RETREAT_START = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.INT);

    /**
     * setFallTicks never stores less than 6, so this default of 12 passes through unchanged.
     */
    public static final int DEFAULT_FALL_TICKS = 12;
    private static final float IMPACT_RADIUS = 2.4F;
    /**
     * Healing per target that was already withering, capped at 3.75 in impact, which is three such
     * targets.
     */
    private static final float WITHERED_HEAL = 1.25F;

    private float impactDamage;
    /**
     * Both constructor and load raise this to at least 30 ticks.
     */
    private int witherDuration = 80;
    private int witherAmplifier;
    /**
     * tick compares this by reference with Vec3.ZERO to mean "start not captured yet", and the
     * first server tick replaces it with the current position.
     */
    private Vec3 fallStart = Vec3.ZERO;
    /**
     * Stops impact from running twice should tick ever reach the impact branch again before the
     * discard takes effect.
     */
    private boolean impacted;

    /**
     * Turning off physics and gravity means position comes only from the explicit setPos and
     * moveTo calls in tick.
     */
    public FuneralBloomBudEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * The owner is the controller's owner, not the controller, so ally checks, healing and damage
     * credit all go to the caster.
     */
    public FuneralBloomBudEntity(Level level, FuneralBloomControllerEntity controller, LivingEntity target, Vec3 impact, int telegraphTicks, float impactDamage, int witherDuration, int witherAmplifier) {
        this(ModEntityTypes.FUNERAL_BLOOM_BUD.get(), level);
        this.setOwner(controller.getOwner());
        this.setControllerId(controller.getUUID());
        this.setTargetUuid(target.getUUID());
        this.setImpactPosition(impact);
        this.setTelegraphTicks(telegraphTicks);
        this.setFallTicks(DEFAULT_FALL_TICKS);
        this.impactDamage = impactDamage;
        this.witherDuration = Math.max(30, witherDuration);
        this.witherAmplifier = Math.max(0, witherAmplifier);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The telegraph default of 12 skips the setter's minimum of 8. A retreat start of -1 means
        // no retreat has begun.
        builder.define(DATA_CONTROLLER_UUID, Optional.empty());
        builder.define(DATA_TARGET_UUID, Optional.empty());
        builder.define(DATA_IMPACT_X, 0.0F);
        builder.define(DATA_IMPACT_Y, 0.0F);
        builder.define(DATA_IMPACT_Z, 0.0F);
        builder.define(DATA_TELEGRAPH_TICKS, DEFAULT_FALL_TICKS);
        builder.define(DATA_FALL_TICKS, DEFAULT_FALL_TICKS);
        builder.define(DATA_RETREATING, false);
        builder.define(DATA_RETREAT_START, -1);
    }

    /**
     * Never returns null. When no id is set it falls back to a constant UUID, and findController
     * then treats that like any other id.
     */
    public UUID getControllerId() {
        return this.entityData.get(DATA_CONTROLLER_UUID).orElse(new UUID(0L, 0L));
    }

    public void setControllerId(UUID uuid) {
        this.entityData.set(DATA_CONTROLLER_UUID, Optional.ofNullable(uuid));
    }

    public UUID getTargetUuid() {
        return this.entityData.get(DATA_TARGET_UUID).orElse(new UUID(0L, 0L));
    }

    public void setTargetUuid(UUID uuid) {
        this.entityData.set(DATA_TARGET_UUID, Optional.ofNullable(uuid));
    }

    public Vec3 getImpactPosition() {
        return new Vec3(this.entityData.get(DATA_IMPACT_X), this.entityData.get(DATA_IMPACT_Y), this.entityData.get(DATA_IMPACT_Z));
    }

    /**
     * Coordinates are narrowed to float, so the impact point that is synced and saved loses double
     * precision.
     */
    public void setImpactPosition(Vec3 position) {
        this.entityData.set(DATA_IMPACT_X, (float) position.x);
        this.entityData.set(DATA_IMPACT_Y, (float) position.y);
        this.entityData.set(DATA_IMPACT_Z, (float) position.z);
    }

    public int getTelegraphTicks() {
        return this.entityData.get(DATA_TELEGRAPH_TICKS);
    }

    /**
     * Values below 8 are raised to 8, including the 0 read from a tag that lacks the key.
     */
    public void setTelegraphTicks(int ticks) {
        this.entityData.set(DATA_TELEGRAPH_TICKS, Math.max(8, ticks));
    }

    public int getFallTicks() {
        return this.entityData.get(DATA_FALL_TICKS);
    }

    /**
     * Values below 6 are raised to 6 so the fall always lasts several ticks.
     */
    public void setFallTicks(int ticks) {
        this.entityData.set(DATA_FALL_TICKS, Math.max(6, ticks));
    }

    public boolean isRetreating() {
        return this.entityData.get(DATA_RETREATING);
    }

    /**
     * Safe to call on every tick, because the start tick is recorded only once and the retreat
     * timer is not reset.
     */
    public void beginRetreat() {
        if (!isRetreating()) {
            this.entityData.set(DATA_RETREATING, true);
            this.entityData.set(DATA_RETREAT_START, this.tickCount);
        }
    }

    /**
     * Uses the fall duration, not getTelegraphTicks, so the telegraph and the fall finish
     * together.
     */
    public float getTelegraphProgress(float partialTick) {
        return getFallProgress(partialTick);
    }

    /**
     * Eases linear progress. For example, with 12 fall ticks, tick 3 gives 0.25, which becomes
     * 0.15625, and tick 6 gives 0.5, which stays 0.5.
     */
    public float getFallProgress(float partialTick) {
        return smoothstep(Mth.clamp((this.tickCount + partialTick) / (float) getFallTicks(), 0.0F, 1.0F));
    }

    /**
     * Measured over the same eight ticks after which tick discards a retreating bud.
     */
    public float getRetreatProgress(float partialTick) {
        if (!isRetreating()) return 0.0F;
        int retreatStart = this.entityData.get(DATA_RETREAT_START);
        return smoothstep(Mth.clamp((this.tickCount + partialTick - retreatStart) / 8.0F, 0.0F, 1.0F));
    }

    /**
     * 3v² − 2v³, which maps 0 to 0 and 1 to 1 with zero slope at both ends.
     */
    private static float smoothstep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below runs only on the server. Clients see the result through synced data and
        // normal entity position updates.
        if (!(this.level() instanceof ServerLevel level)) return;

        FuneralBloomControllerEntity controller = findController(level);
        // A missing controller, or an entity under that UUID that is not a controller, makes the
        // bud retreat instead of striking.
        if (controller == null || controller.isRemoved()) beginRetreat();

        if (isRetreating()) {
            // The bud rises 0.22 blocks per tick, about 1.76 blocks over the eight-tick retreat,
            // and returns before any falling or impact logic runs.
            setDeltaMovement(0.0D, 0.22D, 0.0D);
            moveTo(position().add(getDeltaMovement()));
            if (this.tickCount - this.entityData.get(DATA_RETREAT_START) >= 8) discard();
            return;
        }

        // tickCount has already been raised by super.tick, so this plays once on the first server
        // tick.
        if (this.tickCount == 1) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 0.72F, 1.35F);
        }

        if (this.fallStart == Vec3.ZERO) this.fallStart = this.position();
        // Position uses linear progress, unlike the eased getFallProgress. At tick 6 of 12 the bud
        // is halfway along the line, and sin(π/2) × 0.55 lifts it 0.55 above that point. At 0 and
        // 1 the lift is zero, so it lands exactly on the impact point.
        float fall = Mth.clamp((float) this.tickCount / (float) getFallTicks(), 0.0F, 1.0F);
        Vec3 target = getImpactPosition();
        Vec3 curvedTarget = this.fallStart.lerp(target, fall);
        double arc = Math.sin(fall * Math.PI) * 0.55D;
        this.setPos(curvedTarget.x, curvedTarget.y + arc, curvedTarget.z);
        // Zero velocity keeps base entity movement from adding drift on top of the position set
        // here.
        this.setDeltaMovement(Vec3.ZERO);
        spawnFallingTrail(level, fall);

        // Impact fires on the tick that reaches the fall duration, and the bud is discarded in the
        // same tick.
        if (this.tickCount >= getFallTicks() && !this.impacted) {
            this.impacted = true;
            impact(level);
            discard();
        }
    }

    /**
     * The entity is looked up again each tick rather than kept as a reference, so a controller
     * that is removed or unloaded is noticed.
     */
    private FuneralBloomControllerEntity findController(ServerLevel level) {
        UUID controllerId = getControllerId();
        Entity entity = level.getEntity(controllerId);
        return entity instanceof FuneralBloomControllerEntity controller ? controller : null;
    }

    private void spawnFallingTrail(ServerLevel level, float fall) {
        // Petals get denser over the last 28% of the fall.
        int count = fall > 0.72F ? 4 : 2;
        level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), this.getX(), this.getY() + 0.25D, this.getZ(), count, 0.16D, 0.12D, 0.16D, 0.025D);
    }

    private void impact(ServerLevel level) {
        Vec3 impact = getImpactPosition();
        Entity owner = this.getOwner();
        LivingEntity caster = owner instanceof LivingEntity living ? living : null;
        // The box reaches 2.4 blocks sideways and 3.5 up and down. The loop then cuts it down to a
        // horizontal circle.
        AABB area = new AABB(impact, impact).inflate(IMPACT_RADIUS, 3.5D, IMPACT_RADIUS);
        float radiusSqr = 5.76F;
        int witheredHits = 0;

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area)) {
            // Dead entities, the caster and the caster's allies are skipped. When the owner is not
            // a LivingEntity, every living entity in range is hit.
            if (!target.isAlive() || target == caster || (caster != null && target.isAlliedTo(caster))) continue;
            double dx = target.getX() - impact.x;
            double dy = target.getY() - impact.y;
            double dz = target.getZ() - impact.z;
            // Distance is horizontal only. Height is checked separately against the 3.5 limit.
            double distanceSqr = dx * dx + dz * dz;
            if (distanceSqr > radiusSqr || Math.abs(dy) > 3.5D) continue;

            // Damage falls off linearly with squared distance. A target 1.2 blocks away has 1.44 /
            // 5.76 = 0.25, so it takes 75% of impactDamage, and one at the edge takes none.
            double p = 1.0D - distanceSqr / radiusSqr;
            float finalDamage = (float) (this.impactDamage * p);
            // Read before the hit, so the wither applied below does not count toward healing.
            boolean alreadyWithered = target.hasEffect(MobEffects.WITHER);
            // The bud itself stands in as the attacker when there is no owner. Wither, knockup and
            // the healing count apply only when damage actually lands.
            if (DamageSources.applyDamage(target, finalDamage, ModSpells.FUNERAL_BLOOM.get().getDamageSource(this, owner != null ? owner : this))) {
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, this.witherDuration, this.witherAmplifier, false, true, true));
                target.push(0.0D, 0.25D, 0.0D);
                // Marks the target so the upward push is sent to clients.
                target.hurtMarked = true;
                if (alreadyWithered) witheredHits++;
            }
        }

        // Healing is 1.25 per already-withering target, capped at 3.75. Two such targets heal 2.5,
        // and four heal 3.75. The heal event is posted before the caster is healed.
        if (caster != null && witheredHits > 0) {
            float healing = Math.min(3.75F, WITHERED_HEAL * witheredHits);
            NeoForge.EVENT_BUS.post(new SpellHealEvent(caster, caster, healing, ModSpells.FUNERAL_BLOOM.get().getSchoolType()));
            caster.heal(healing);
        }

        // When at least one already-withering target was hit, the blast, blood, petal count, sound
        // pitch and impact visual all change to a stronger version.
        float bloomScale = witheredHits > 0 ? 2.64F : 2.4F;
        level.sendParticles(new BlastwaveParticleOptions(0.46F, 0.025F, 0.075F, bloomScale), impact.x, impact.y + 0.08D, impact.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, impact.x, impact.y + 0.2D, impact.z, witheredHits > 0 ? 12 : 7, 0.42D, 0.5D, 0.42D, 0.08D, true);
        level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), impact.x, impact.y + 0.15D, impact.z, witheredHits > 0 ? 28 : 18, 0.75D, 0.65D, 0.75D, 0.12D);
        level.playSound(null, impact.x, impact.y, impact.z, SoundEvents.WITHER_HURT, SoundSource.PLAYERS, 0.78F, witheredHits > 0 ? 1.32F : 1.55F);
        FuneralBloomImpactEntity visual = new FuneralBloomImpactEntity(level, impact, witheredHits > 0 ? 1.28F : 1.0F);
        level.addFreshEntity(visual);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Keys that are missing read as zero. The setters then raise the timings to 8 and 6, and a
        // missing RetreatStart becomes 0, not -1.
        if (tag.hasUUID("Controller")) setControllerId(tag.getUUID("Controller"));
        if (tag.hasUUID("Target")) setTargetUuid(tag.getUUID("Target"));
        setImpactPosition(new Vec3(tag.getDouble("ImpactX"), tag.getDouble("ImpactY"), tag.getDouble("ImpactZ")));
        setTelegraphTicks(tag.getInt("TelegraphTicks"));
        setFallTicks(tag.getInt("FallTicks"));
        this.entityData.set(DATA_RETREATING, tag.getBoolean("Retreating"));
        this.entityData.set(DATA_RETREAT_START, tag.getInt("RetreatStart"));
        this.impactDamage = tag.getFloat("ImpactDamage");
        this.witherDuration = Math.max(30, tag.getInt("WitherDuration"));
        this.witherAmplifier = Math.max(0, tag.getInt("WitherAmplifier"));
        // Restoring the start point lets the arc carry on from the original spawn point after a
        // reload.
        this.fallStart = new Vec3(tag.getDouble("FallStartX"), tag.getDouble("FallStartY"), tag.getDouble("FallStartZ"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // UUIDs are written only when present, which matches the hasUUID checks on load.
        this.entityData.get(DATA_CONTROLLER_UUID).ifPresent(uuid -> tag.putUUID("Controller", uuid));
        this.entityData.get(DATA_TARGET_UUID).ifPresent(uuid -> tag.putUUID("Target", uuid));
        Vec3 impact = getImpactPosition();
        tag.putDouble("ImpactX", impact.x);
        tag.putDouble("ImpactY", impact.y);
        tag.putDouble("ImpactZ", impact.z);
        tag.putInt("TelegraphTicks", getTelegraphTicks());
        tag.putInt("FallTicks", getFallTicks());
        tag.putBoolean("Retreating", isRetreating());
        tag.putInt("RetreatStart", this.entityData.get(DATA_RETREAT_START));
        tag.putFloat("ImpactDamage", this.impactDamage);
        tag.putInt("WitherDuration", this.witherDuration);
        tag.putInt("WitherAmplifier", this.witherAmplifier);
        tag.putDouble("FallStartX", this.fallStart.x);
        tag.putDouble("FallStartY", this.fallStart.y);
        tag.putDouble("FallStartZ", this.fallStart.z);
    }
}
