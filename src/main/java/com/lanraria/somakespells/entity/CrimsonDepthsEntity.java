/*
 * A stationary blood-lake area effect that, after a warmup, catches hostile living entities inside
 * a cylinder around its position, gives each one a single entry hit, then holds it in place and
 * bleeds it every pulse, healing the owner while the victim stays inside. All gameplay runs in the
 * server tick: a first pass claims and refreshes targets inside the lake, and a second pass walks
 * every tracked target to deal bleed pulses or release it. Per-target progress lives in a
 * UUID-keyed map. A short-lived claim tag in each target's persistent data lets only one lake
 * control a target at a time. The client only reads the synced radius, duration, start time and
 * owner id to drive visuals through getActivation.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.FogParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CrimsonDepthsEntity extends Projectile implements AntiMagicSusceptible {
    private static final FogParticleOptions DARK_BLOOD_FOG = new FogParticleOptions(0.22f, 0.012f, 0.022f, 1.55f);
    public static final int WARMUP_TICKS = 20;
    public static final int FADE_TICKS = 20;
    /**
     * Ticks between bleed pulses; the first pulse lands this long after the entry hit.
     */
    public static final int PULSE_INTERVAL = 20;
    /**
     * Length of the bleeding effect and of the bleed window, refreshed every tick a target stays
     * inside; tick also keeps the entity alive this long past its duration.
     */
    public static final int BLEED_TICKS = 60;
    /**
     * Fraction of the health a target actually lost that is healed to the owner, applied only
     * while the lake is active and the target is inside.
     */
    public static final float LIFESTEAL = 0.5f;
    public static final double LAKE_HEIGHT = 2.5;

    /**
     * Persistent-data key on the target holding a compound with the controlling lake's UUID
     * ("Controller") and an expiry game time ("Until").
     */
    private static final String CLAIM_KEY = "somakespells:crimson_depths_claim";
    /**
     * These values are synced so the client can compute age, activation and owner without the
     * server-only fields.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.defineId(CrimsonDepthsEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.defineId(CrimsonDepthsEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.defineId(CrimsonDepthsEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID = SynchedEntityData.defineId(CrimsonDepthsEntity.class, EntityDataSerializers.INT);

    /**
     * Entries are added in the first tick pass, dropped in the second pass once the entity is
     * missing or ineligible, and cleared on removal.
     */
    private final Map<UUID, TargetState> targets = new HashMap<>();
    /**
     * Set only by the owner constructor and not written to save data, so an entity built from the
     * type constructor alone deals zero damage.
     */
    private float entryDamage;
    private float bleedDamage;
    /**
     * Set when loaded from saved data; the next server tick then discards the entity.
     */
    private boolean restored;

    /**
     * No physics and no gravity keep the lake where it was placed; tick also zeroes its velocity.
     */
    public CrimsonDepthsEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Radius is clamped to 12–16 and duration to 240–320 ticks, so a radius of 20 becomes 16 and a
     * duration of 100 becomes 240; negative damage becomes 0.
     */
    public CrimsonDepthsEntity(Level level, LivingEntity owner, float radius, int duration, float entryDamage, float bleedDamage) {
        this(ModEntityTypes.CRIMSON_DEPTHS.get(), level);
        this.setOwner(owner);
        this.entityData.set(DATA_OWNER_ID, owner.getId());
        this.entityData.set(DATA_RADIUS, Mth.clamp(radius, 12f, 16f));
        this.entityData.set(DATA_DURATION, Mth.clamp(duration, 240, 320));
        this.entityData.set(DATA_START_TIME, level.getGameTime());
        this.entryDamage = Math.max(0f, entryDamage);
        this.bleedDamage = Math.max(0f, bleedDamage);
        this.setPos(owner.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RADIUS, 12f);
        builder.define(DATA_DURATION, 240);
        builder.define(DATA_START_TIME, -1L);
        builder.define(DATA_OWNER_ID, -1);
    }

    @Override
    public Entity getOwner() {
        Entity owner = super.getOwner();
        return owner == null && level().isClientSide ? level().getEntity(entityData.get(DATA_OWNER_ID)) : owner;
    }

    public float getRadius() {
        return entityData.get(DATA_RADIUS);
    }

    public int getDuration() {
        return entityData.get(DATA_DURATION);
    }

    /**
     * Age in ticks since the recorded start, plus the partial tick, never below 0 even if the game
     * time is behind the start.
     */
    public float getVisualAge(float partialTick) {
        long start = entityData.get(DATA_START_TIME);
        return start < 0 ? 0f : Math.max(0L, level().getGameTime() - start) + partialTick;
    }

    /**
     * Product of an eased warmup ramp and an eased fade ramp. With duration 240: age 10 gives
     * warmup 0.5 → 0.5 and fade 1 → 0.5; age 230 gives fade 10/20 = 0.5 → 0.5; from age 240 it is
     * 0.
     */
    public float getActivation(float partialTick) {
        float age = getVisualAge(partialTick);
        float warmup = Mth.clamp(age / WARMUP_TICKS, 0f, 1f);
        float fade = Mth.clamp((getDuration() - age) / FADE_TICKS, 0f, 1f);
        return smooth(warmup) * smooth(fade);
    }

    /**
     * Smoothstep 3v² − 2v³: maps 0→0, 0.5→0.5, 1→1 with flat ends.
     */
    private static float smooth(float value) {
        return value * value * (3f - 2f * value);
    }

    /**
     * Cylinder test: horizontal distance within the radius, the top of the bounding box no lower
     * than 0.5 below the lake, and the feet no higher than LAKE_HEIGHT above it.
     */
    public boolean isInsideLake(LivingEntity target) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        return dx * dx + dz * dz <= getRadius() * getRadius()
            && target.getBoundingBox().maxY >= getY() - 0.5
            && target.getY() <= getY() + LAKE_HEIGHT;
    }

    /**
     * Rejects everything when the owner is not a living, alive entity; otherwise it rejects dead,
     * unattackable, spectator and creative targets, the owner itself, allies in either direction,
     * friendly-fire pairs, and pets whose owner UUID is the caster's.
     */
    public boolean isEligibleTarget(LivingEntity target) {
        if (!(getOwner() instanceof LivingEntity owner)
            || !owner.isAlive() || !target.isAlive()
            || !target.isAttackable() || target.isSpectator()
            || target == owner
            || target instanceof Player player && player.isCreative()
            || owner.isAlliedTo(target) || target.isAlliedTo(owner)
            || DamageSources.isFriendlyFireBetween(owner, target)) return false;
        return !(target instanceof OwnableEntity pet) || !owner.getUUID().equals(pet.getOwnerUUID());
    }

    @Override
    public void tick() {
        setDeltaMovement(Vec3.ZERO);
        super.tick();
        // Everything below runs only on the server.
        if (!(level() instanceof ServerLevel level)) return;
        // The lake ends as soon as it was loaded from save or its owner is missing, dead, removed
        // or in another level.
        if (restored || !(getOwner() instanceof LivingEntity owner) || !owner.isAlive()
            || owner.isRemoved() || owner.level() != level) {
            discard();
            return;
        }

        long now = level.getGameTime();
        int age = Mth.floor(getVisualAge(0f));
        // Active window excludes warmup and fade: for duration 240, ages 20 through 219.
        boolean active = age >= WARMUP_TICKS && age < getDuration() - FADE_TICKS;

        if (active && age % 4 == 0) spawnDarkBloodFog(level);

        // Broad box query matching isInsideLake's bounds; the predicate narrows it to eligible
        // targets inside the cylinder.
        AABB area = new AABB(
            getX() - getRadius(), getY() - 0.5, getZ() - getRadius(),
            getX() + getRadius(), getY() + LAKE_HEIGHT, getZ() + getRadius());
        if (active) for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
            candidate -> isEligibleTarget(candidate) && isInsideLake(candidate))) {
            // The state is created before the claim check, so a target held by another lake still
            // gets an entry; the second pass skips it because ownsClaim fails.
            TargetState state = targets.computeIfAbsent(target.getUUID(), id -> new TargetState());
            // Skips the target if another lake holds an unexpired claim; otherwise the claim is
            // renewed for 5 ticks.
            if (!claim(target, now)) continue;
            state.bleedUntil = now + BLEED_TICKS;
            target.addEffect(new MobEffectInstance(ModMobEffects.CRIMSON_DEPTHS_BLEEDING,
                BLEED_TICKS, 0), owner);
            // The entry hit lands once per map entry; a target dropped and later re-caught gets a
            // new entry and is hit again.
            if (!state.impaled) {
                state.impaled = true;
                state.nextPulse = now + PULSE_INTERVAL;
                hurtAndLeech(target, owner, entryDamage, false);
            }
            // Slowness lasts 30 ticks and is renewed every 5, so it never lapses while the target
            // stays inside.
            if (age % 5 == 0) restrain(target);
            suppressEscapeJump(target);
        }

        // Covers every tracked target, including those that left the lake but are still bleeding.
        var iterator = targets.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            Entity entity = level.getEntity(entry.getKey());
            // Release only clears the claim and effect if this lake owns them; the entry is
            // dropped either way.
            if (!(entity instanceof LivingEntity target) || !isEligibleTarget(target)) {
                if (entity instanceof LivingEntity invalidTarget) release(invalidTarget);
                iterator.remove();
                continue;
            }
            TargetState state = entry.getValue();
            // Targets controlled by another lake are kept but neither damaged nor released here.
            if (!ownsClaim(target)) continue;
            // Bleeding ends when the window passes or the effect is gone for any other reason.
            if (now >= state.bleedUntil || !target.hasEffect(ModMobEffects.CRIMSON_DEPTHS_BLEEDING)) {
                release(target);
                continue;
            }
            // Renews the 5-tick claim so control holds while a target bleeds outside the lake.
            claim(target, now);
            if (now >= state.nextPulse) {
                state.nextPulse = now + PULSE_INTERVAL;
                // Lifesteal applies only while the lake is active and the target is still inside;
                // outside, the pulse just damages.
                hurtAndLeech(target, owner, bleedDamage, active && isInsideLake(target));
            }
        }
        // Lives past its duration by BLEED_TICKS so late bleeds finish: duration 240 ends at age
        // 300.
        if (age >= getDuration() + BLEED_TICKS) discard();
    }

    private void spawnDarkBloodFog(ServerLevel level) {
        // Radius 12 gives ceil(7.8) = 8 puffs; radius 16 gives ceil(10.4) = 11.
        int count = Mth.clamp(Mth.ceil(getRadius() * 0.65f), 8, 11);
        for (int i = 0; i < count; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            // The square root spreads points evenly over the disc's area, within 94% of the
            // radius.
            double distance = Math.sqrt(level.random.nextDouble()) * getRadius() * 0.94;
            double x = getX() + Math.cos(angle) * distance;
            double z = getZ() + Math.sin(angle) * distance;
            double y = getY() + 0.12 + level.random.nextDouble() * 0.42;
            level.sendParticles(DARK_BLOOD_FOG,
                x, y, z,
                1,
                0.10, 0.035, 0.10,
                0.008);
        }
    }

    /**
     * Healing uses the health actually lost, not the requested damage, so damage that changes no
     * health heals nothing.
     */
    private void hurtAndLeech(LivingEntity target, LivingEntity owner, float damage, boolean inside) {
        float healthBefore = target.getHealth();
        DamageSources.applyDamage(target, damage, ModSpells.CRIMSON_DEPTHS.get().getDamageSource(this, owner));
        // Health below zero counts as zero.
        float lost = Math.max(0f, healthBefore - Math.max(0f, target.getHealth()));
        if (inside && lost > 0f && owner.isAlive()) {
            owner.heal(lost * LIFESTEAL);
            if (level() instanceof ServerLevel level) {
                Vec3 source = target.position().add(0, target.getBbHeight() * 0.6, 0);
                Vec3 destination = owner.position().add(0, owner.getBbHeight() * 0.6, 0);
                // Twelve blood points from target to owner at chest height, arched upward by a
                // sine that peaks at 0.6 halfway.
                for (int i = 0; i < 12; i++) {
                    double progress = i / 11.0;
                    Vec3 point = source.lerp(destination, progress).add(0, Math.sin(progress * Math.PI) * 0.6, 0);
                    level.sendParticles(ParticleHelper.BLOOD, point.x, point.y, point.z, 1, 0.025, 0.025, 0.025, 0.0);
                }
            }
        }
        // The blood burst shows on any health loss, inside the lake or not.
        if (lost > 0f && level() instanceof ServerLevel level) {
            level.sendParticles(ParticleHelper.BLOOD, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 5, target.getBbWidth() * 0.3, 0.25, target.getBbWidth() * 0.3, 0.015);
        }
    }

    /**
     * Adds slowness 5 without particles, then pulls only in the outer 28% of the radius: with
     * radius 12, beyond 8.64 blocks.
     */
    private void restrain(LivingEntity target) {
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 4, false, false, true));
        Vec3 inward = new Vec3(getX() - target.getX(), 0, getZ() - target.getZ());
        double distance = inward.length();
        if (distance < getRadius() * 0.72) return;
        Vec3 velocity = target.getDeltaMovement();
        // Adds 0.09 blocks per tick toward the centre, then caps horizontal speed at 0.35.
        Vec3 horizontal = new Vec3(velocity.x, 0, velocity.z).add(inward.scale(0.09 / distance));
        if (horizontal.lengthSqr() > 0.35 * 0.35) horizontal = horizontal.normalize().scale(0.35);
        target.setDeltaMovement(horizontal.x, velocity.y, horizontal.z);
        // Marks the entity so its new velocity is sent to the client.
        target.hurtMarked = true;
    }

    /**
     * Grounded targets not rising are left alone; airborne ones are capped to 0.055 horizontal and
     * 0.12 upward speed.
     */
    private void suppressEscapeJump(LivingEntity target) {
        Vec3 velocity = target.getDeltaMovement();
        if (target.onGround() && velocity.y <= 0.0) return;

        double maxHorizontalSpeed = 0.055;
        Vec3 horizontal = new Vec3(velocity.x, 0, velocity.z);
        if (horizontal.lengthSqr() > maxHorizontalSpeed * maxHorizontalSpeed) {
            horizontal = horizontal.normalize().scale(maxHorizontalSpeed);
        }

        double verticalSpeed = Math.min(velocity.y, 0.12);
        Vec3 restrained = new Vec3(horizontal.x, verticalSpeed, horizontal.z);
        // Skips the update when nothing changed, avoiding needless velocity syncs.
        if (restrained.distanceToSqr(velocity) > 1.0e-8) {
            target.setDeltaMovement(restrained);
            target.hurtMarked = true;
        }
    }

    // Short-lived claim on the target so only one lake controls it at a time.
    private boolean claim(LivingEntity target, long now) {
        CompoundTag existing = target.getPersistentData().getCompound(CLAIM_KEY);
        // Only an unexpired claim by a different lake blocks; expired claims and this lake's own
        // are overwritten.
        if (existing.hasUUID("Controller") && !getUUID().equals(existing.getUUID("Controller"))
            && existing.getLong("Until") > now) return false;
        CompoundTag claim = new CompoundTag();
        claim.putUUID("Controller", getUUID());
        claim.putLong("Until", now + 5L);
        target.getPersistentData().put(CLAIM_KEY, claim);
        return true;
    }

    /**
     * Checks the controller only, so an expired claim by this lake still counts as owned.
     */
    private boolean ownsClaim(LivingEntity target) {
        CompoundTag claim = target.getPersistentData().getCompound(CLAIM_KEY);
        return claim.hasUUID("Controller") && getUUID().equals(claim.getUUID("Controller"));
    }

    /**
     * Leaves another lake's claim and effect untouched.
     */
    private void release(LivingEntity target) {
        if (!ownsClaim(target)) return;
        target.getPersistentData().remove(CLAIM_KEY);
        target.removeEffect(ModMobEffects.CRIMSON_DEPTHS_BLEEDING);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Releases every tracked target on any removal, including discard, so no claim or bleeding
        // outlives the lake.
        if (level() instanceof ServerLevel level) {
            for (UUID id : targets.keySet()) if (level.getEntity(id) instanceof LivingEntity target) release(target);
            targets.clear();
        }
        super.remove(reason);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Extends 1 block past the radius and 10 blocks up so the lake's visuals are not culled
        // early.
        return new AABB(getX() - getRadius() - 1, getY() - 1, getZ() - getRadius() - 1,
            getX() + getRadius() + 1, getY() + 10, getZ() + getRadius() + 1);
    }

    @Override
    public void onAntiMagic(MagicData magicData) {
        // Anti-magic ends the lake at once; removal then releases its targets.
        discard();
    }

    @Override
    public boolean shouldBeSaved() { return false; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Damage values and target state are not saved, so a loaded lake is marked for discard on
        // its next tick.
        restored = true;
    }

    /**
     * Per-target progress: whether the entry hit landed, when the bleed window ends, and the game
     * time of the next pulse.
     */
    private static class TargetState {
        private boolean impaled;
        private long bleedUntil;
        private long nextPulse;
    }
}
