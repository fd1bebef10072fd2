/*
 * Runs a timed puppet attack on the server: it captures up to six nearby living entities, holds
 * them in a line above its position, then cuts them loose with damage and a downward slam. On the
 * first server tick captureTargets picks targets and writes their entity ids into a synced
 * compound tag. Every later tick rebuilds the live target list from that tag. holdTargets steers
 * the targets from LIFT_START_TICK until FINISH_TICK, and cutStrings runs once, guarded by the
 * synced struck flag. Clients read the same synced fields through the progress getters, which
 * measure age from the synced start time, to drive rendering and the animation switch. The entity
 * discards itself once its tick count reaches the synced duration.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.particle.BloodSlashParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CrimsonPuppetHandEntity extends Entity implements GeoEntity {
    public static final int MAX_TARGETS = 6;
    /**
     * The tick constants form one timeline counted from spawn: slots engage from 6, targets are
     * held from 10, slots bob from 34 to 62, the pull turns straight from 62, the grasp animation
     * starts at 65, and the cut lands at 69.
     */
    public static final int ENGAGE_START_TICK = 6;
    public static final int LIFT_START_TICK = 10;
    public static final int DANCE_START_TICK = 34;
    public static final int ANTICIPATION_TICK = 62;
    public static final int CUT_ANIMATION_TICK = 65;
    public static final int FINISH_TICK = 69;
    public static final int DEFAULT_DURATION = 96;
    /**
     * Used only as the height above the entity at which the opening blastwave is spawned.
     */
    public static final float HAND_HEIGHT = 8.6f;

    /**
     * Holds "Count" plus "Target0" to "TargetN-1" as runtime entity ids, so clients can resolve
     * the same targets with level.getEntity.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_TARGETS =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.COMPOUND_TAG);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_FORMATION_YAW =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.FLOAT);
    /**
     * The game time at construction; getVisualAge measures from it, so a client that starts
     * tracking late still sees the right phase.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.LONG);
    /**
     * Set just before cutStrings runs and saved to disk, so the cut happens at most once.
     */
    private static final EntityDataAccessor<Boolean> DATA_STRUCK =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * -1 means no preferred target; captureTargets resolves this id only when the preferredTarget
     * field is null.
     */
    private static final EntityDataAccessor<Integer> DATA_PREFERRED_TARGET =
            SynchedEntityData.defineId(CrimsonPuppetHandEntity.class, EntityDataSerializers.INT);

    /**
     * Spawn plays once and hover then loops; the grasp animation plays and holds its last frame,
     * and predicate switches between the two.
     */
    private static final RawAnimation FORM_ANIMATION = RawAnimation.begin()
            .thenPlay("animation.crimson_puppet_hand.spawn")
            .thenLoop("animation.crimson_puppet_hand.hover");
    private static final RawAnimation CUT_ANIMATION = RawAnimation.begin()
            .thenPlayAndHold("animation.crimson_puppet_hand.grasp");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private float damage = 28.0f;
    /**
     * Kept only in memory, not synced or saved, so after a reload captureTargets can only fall
     * back on the synced id.
     */
    private LivingEntity preferredTarget = null;

    /**
     * noPhysics lets the hand ignore block collision while it sits at its spawn point.
     */
    public CrimsonPuppetHandEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    /**
     * Fixes the radius at 8 and the duration at DEFAULT_DURATION, and stamps the start time from
     * the current game time; formation yaw stays 0 unless the caller sets it.
     */
    public CrimsonPuppetHandEntity(Level level, Vec3 centerGroundPos, @Nullable UUID ownerUuid,
                                   @Nullable LivingEntity primaryTarget, float damage) {
        this(ModEntityTypes.CRIMSON_PUPPET_HAND.get(), level);
        this.setPos(centerGroundPos);
        this.damage = damage;
        this.preferredTarget = primaryTarget;
        if (primaryTarget != null) {
            this.setPreferredTargetId(primaryTarget.getId());
        }
        this.setRadius(8.0f);
        this.setDuration(DEFAULT_DURATION);
        this.setStartTime(level.getGameTime());
        if (ownerUuid != null) this.setOwnerUuid(ownerUuid);
    }

    public CrimsonPuppetHandEntity(Level level, Vec3 centerGroundPos, @Nullable UUID ownerUuid, float damage) {
        this(level, centerGroundPos, ownerUuid, null, damage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TARGETS, new CompoundTag());
        builder.define(DATA_RADIUS, 8.0f);
        builder.define(DATA_DURATION, DEFAULT_DURATION);
        builder.define(DATA_FORMATION_YAW, 0.0f);
        builder.define(DATA_START_TIME, 0L);
        builder.define(DATA_STRUCK, false);
        builder.define(DATA_OWNER, Optional.empty());
        builder.define(DATA_PREFERRED_TARGET, -1);
    }

    public int getPreferredTargetId() { return this.entityData.get(DATA_PREFERRED_TARGET); }
    public void setPreferredTargetId(int id) { this.entityData.set(DATA_PREFERRED_TARGET, id); }
    public float getRadius() { return this.entityData.get(DATA_RADIUS); }
    public void setRadius(float radius) { this.entityData.set(DATA_RADIUS, radius); }
    public int getDuration() { return this.entityData.get(DATA_DURATION); }
    public void setDuration(int duration) { this.entityData.set(DATA_DURATION, duration); }
    public float getFormationYaw() { return this.entityData.get(DATA_FORMATION_YAW); }
    public void setFormationYaw(float yaw) { this.entityData.set(DATA_FORMATION_YAW, yaw); }
    public long getStartTime() { return this.entityData.get(DATA_START_TIME); }
    public void setStartTime(long startTime) { this.entityData.set(DATA_START_TIME, startTime); }
    public boolean hasStruck() { return this.entityData.get(DATA_STRUCK); }
    public void setStruck(boolean struck) { this.entityData.set(DATA_STRUCK, struck); }
    public Optional<UUID> getOwnerUuid() { return this.entityData.get(DATA_OWNER); }
    public void setOwnerUuid(UUID uuid) { this.entityData.set(DATA_OWNER, Optional.ofNullable(uuid)); }

    /**
     * Elapsed ticks since the start time plus partialTick, floored at 0 and capped at the
     * duration. For example, a start of 1000, game time 1010 and partial 0.5 give 10.5, and the
     * value stays at 96 once the default duration has passed.
     */
    public float getVisualAge(float partialTick) {
        long elapsed = Math.max(0, this.level().getGameTime() - this.getStartTime());
        return Math.min(this.getDuration(), elapsed + partialTick);
    }

    public int getTargetCount() {
        return Mth.clamp(this.entityData.get(DATA_TARGETS).getInt("Count"), 0, MAX_TARGETS);
    }

    @Nullable
    public LivingEntity getTarget(int index) {
        if (index < 0 || index >= this.getTargetCount()) return null;
        Entity entity = this.level().getEntity(this.entityData.get(DATA_TARGETS).getInt("Target" + index));
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Eases from 0 to 1 over the first 14 ticks of visual age.
     */
    public float getAppearProgress(float partialTick) {
        return smoothstep(Mth.clamp(getVisualAge(partialTick) / 14.0f, 0f, 1f));
    }

    /**
     * Starts at age 74 (FINISH_TICK + 5) and reaches 1 at the duration. With the default 96, age
     * 85 gives (85 - 74) / 22 = 0.5, which smoothstep leaves at 0.5.
     */
    public float getDissolveProgress(float partialTick) {
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - FINISH_TICK - 5.0f)
                / (getDuration() - FINISH_TICK - 5.0f), 0f, 1f));
    }

    /**
     * Eases over the 7 ticks from ANTICIPATION_TICK (62) to the cut at 69.
     */
    public float getTensionProgress(float partialTick) {
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - ANTICIPATION_TICK) / 7.0f, 0f, 1f));
    }

    /**
     * Eases over the 8 ticks after the cut, from age 69 to 77.
     */
    public float getBreakProgress(float partialTick) {
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - FINISH_TICK) / 8.0f, 0f, 1f));
    }

    /**
     * Staggers slots in groups of three. Slots 0 and 3 start at tick 6, slots 1 and 4 at 8, and
     * slots 2 and 5 at 10, each taking 5 ticks, so slot 2 is fully engaged at 15.
     */
    public float getEngageProgress(int index, float partialTick) {
        float engageTick = ENGAGE_START_TICK + (index % 3) * 2.0f;
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - engageTick) / 5.0f, 0f, 1f));
    }

    /**
     * Computes 3v² - 2v³, which maps 0, 0.5 and 1 to themselves and has zero slope at both ends.
     * Every caller clamps the input to 0..1 first.
     */
    private static float smoothstep(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Centers the slots on the entity, 1.8 apart. With count 3, index 0 sits at -1.8, index 1 at 0
     * and index 2 at 1.8. The bob is timed by tickCount, not by getVisualAge.
     */
    public Vec3 getFormationPosition(int index, int count, float partialTick) {
        double spacing = 1.8;
        double lateral = (index - (count - 1) * 0.5) * spacing;
        double age = this.tickCount + partialTick;

        // During the dance phase, even and odd slots take turns bobbing upward.
        double puppetLift = 0.0;
        if (age >= DANCE_START_TICK && age < ANTICIPATION_TICK) {
            double gestureDuration = 6.0;
            // The active group flips every 6 ticks: even slots rise during ages 34 to 40 and odd
            // slots during 40 to 46, and so on until 62.
            int activeGroup = (int) ((age - DANCE_START_TICK) / gestureDuration) & 1;
            if ((index & 1) == activeGroup) {
                // local runs from 0 to 1 across one gesture, so sin² peaks at 0.38 blocks halfway
                // through; for even slots that is age 37.
                double local = ((age - DANCE_START_TICK) % gestureDuration) / gestureDuration;
                double mechanicalEase = Math.sin(local * Math.PI);
                puppetLift = mechanicalEase * mechanicalEase * 0.38;
            }
        }

        // The yaw goes straight into Math.cos and Math.sin, so it is treated as radians.
        double cos = Math.cos(this.getFormationYaw());
        double sin = Math.sin(this.getFormationYaw());
        // (-sin, cos) is perpendicular to (cos, sin). At yaw 0 the line runs along the z axis.
        double x = lateral * -sin;
        double z = lateral * cos;

        // Slots form a line through the center, perpendicular to the formation yaw.
        return this.position().add(x, 1.25 + puppetLift, z);
    }

    /**
     * Fills the slots in a fixed order: the preferred target first, then the nearest players, then
     * the nearest Monster or Enemy mobs, stopping at MAX_TARGETS. Other living entities are never
     * picked unless they are the preferred target. Returns whether anything was selected, which
     * tick does not use.
     */
    public boolean captureTargets() {
        List<LivingEntity> selected = new ArrayList<>();
        // The owner is only looked up on a server level; elsewhere it stays null, and the owner
        // and alliance filters then exclude nothing.
        Entity owner = this.getOwnerUuid().isPresent() && this.level() instanceof ServerLevel serverLevel
                ? serverLevel.getEntity(this.getOwnerUuid().get()) : null;

        LivingEntity preferred = this.preferredTarget;
        if (preferred == null && this.getPreferredTargetId() != -1) {
            Entity pe = this.level().getEntity(this.getPreferredTargetId());
            if (pe instanceof LivingEntity living) preferred = living;
        }
        // The preferred target skips the alliance and CrimsonSovereignEntity filters that the
        // nearby candidates go through.
        if (preferred != null && preferred.isAlive() && !preferred.isSpectator() && preferred != owner) {
            selected.add(preferred);
        }

        // A box that reaches radius blocks horizontally and 8 blocks up and down around the
        // position, so 16 × 16 × 16 with the default radius of 8.
        AABB area = new AABB(this.position(), this.position()).inflate(this.getRadius(), 8.0, this.getRadius());
        List<LivingEntity> nearby = this.level().getEntitiesOfClass(LivingEntity.class, area,
                candidate -> candidate.isAlive() && !candidate.isSpectator() && candidate != owner
                        && !(candidate instanceof CrimsonSovereignEntity)
                        && (owner == null || !candidate.isAlliedTo(owner)));
        List<Player> players = new ArrayList<>();
        List<LivingEntity> hostileMobs = new ArrayList<>();
        for (LivingEntity e : nearby) {
            // The preferred target is already in selected, so skipping it here avoids a duplicate
            // slot.
            if (e == preferred) continue;
            if (e instanceof Player p) {
                players.add(p);
            } else if (e instanceof Monster || e instanceof Enemy) {
                hostileMobs.add(e);
            }
        }
        players.sort(Comparator.comparingDouble(player -> player.distanceToSqr(this.position())));
        for (Player p : players) {
            if (selected.size() >= MAX_TARGETS) break;
            selected.add(p);
        }

        hostileMobs.sort(Comparator.comparingDouble(mob -> mob.distanceToSqr(this.position())));
        for (LivingEntity m : hostileMobs) {
            if (selected.size() >= MAX_TARGETS) break;
            selected.add(m);
        }

        // A fresh tag replaces the old one, so slots from an earlier capture never linger, and
        // setting the accessor pushes the new list to clients.
        CompoundTag tag = new CompoundTag();
        tag.putInt("Count", selected.size());
        for (int i = 0; i < selected.size(); i++) tag.putInt("Target" + i, selected.get(i).getId());
        this.entityData.set(DATA_TARGETS, tag);
        return !selected.isEmpty();
    }

    @Override
    public void tick() {
        super.tick();
        // Clients return here; they only render from the synced fields.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        // This runs once, on the first server tick, so the targets are fixed for the rest of the
        // entity's life.
        if (this.tickCount == 1) {
            this.captureTargets();
            serverLevel.sendParticles(new BlastwaveParticleOptions(0.85f, 0.03f, 0.08f, this.getRadius() * 0.75f),
                    this.getX(), this.getY() + HAND_HEIGHT, this.getZ(), 1, 0, 0, 0, 0);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.8f, 0.6f);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.TRIPWIRE_CLICK_ON, SoundSource.HOSTILE, 1.8f, 0.5f);

        }

        // Rebuilt every tick from the synced ids; dead targets and ids that no longer resolve are
        // dropped.
        List<LivingEntity> activeTargets = new ArrayList<>();
        for (int i = 0; i < this.getTargetCount(); i++) {
            LivingEntity t = this.getTarget(i);
            if (t != null && t.isAlive()) activeTargets.add(t);
        }

        // The hold covers ticks 10 through 68, with blood particles over each held target every
        // third tick.
        if (this.tickCount >= LIFT_START_TICK && this.tickCount < FINISH_TICK) {
            holdTargets(activeTargets);
            if (this.tickCount % 3 == 0) {
                for (LivingEntity target : activeTargets) {
                    MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, target.getX(),
                            target.getY() + target.getBbHeight() + 0.5, target.getZ(), 3, 0.15, 0.2, 0.15, 0.03, true);
                }
            }
        } else if (!this.hasStruck() && this.tickCount >= FINISH_TICK) {
            // The flag is set before the cut. Because the first branch ends at FINISH_TICK, this
            // branch can only fire from tick 69 on, and the saved flag stops it from firing again
            // after a reload.
            this.setStruck(true);
            cutStrings(serverLevel, activeTargets);
        }

        if (this.tickCount >= this.getDuration()) this.discard();
    }

    /**
     * Walks the slots by index instead of the passed list, so each target keeps its own slot
     * position even when an earlier target has died.
     */
    private void holdTargets(List<LivingEntity> targets) {
        int count = this.getTargetCount();
        for (int i = 0; i < count; i++) {
            LivingEntity target = this.getTarget(i);
            if (target == null || !target.isAlive()) continue;

            Vec3 finalDestination = this.getFormationPosition(i, count, 0.0f);
            float engage = this.getEngageProgress(i, 0.0f);
            // The target is first pulled toward a point 0.45 above itself, and engage slides that
            // aim toward its slot. At engage 0 it only rises; at 1 it heads straight for the slot.
            Vec3 hookedPosition = target.position().add(0, 0.45, 0);
            Vec3 destination = hookedPosition.lerp(finalDestination, engage);
            Vec3 displacement = destination.subtract(target.position());
            // Keeps 35% of the target's current velocity and adds 20% of the gap. A still target 2
            // blocks below its slot gets 0.4 upward, which the clamp below cuts to 0.38.
            Vec3 movement = target.getDeltaMovement().scale(0.35).add(displacement.scale(0.2));
            if (this.tickCount >= ANTICIPATION_TICK) {
                // From anticipation on, ignore the target's own momentum and pull straight toward its slot.
                movement = displacement.scale(0.35);
            }
            // Vertical speed is limited to the range -0.20 to 0.38 so targets rise and sink
            // gradually, while horizontal speed is left unclamped.
            target.setDeltaMovement(movement.x, Mth.clamp(movement.y, -0.20, 0.38), movement.z);
            // hurtMarked makes the server send the new velocity to the client, which players need
            // for the motion to take effect.
            target.hurtMarked = true;
            // Clearing fallDistance every tick keeps the hold from building up fall damage.
            target.fallDistance = 0;
            // Both 10-tick effects are renewed every tick while the target is held: slowness at
            // amplifier 5 and weakness at amplifier 2, with no particles or icon.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 5, false, false, false));
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 10, 2, false, false, false));
        }
    }

    /**
     * Plays the screen shake, sounds and blastwave once at the hand, then treats each slot in turn
     * with a slash, blood, damage and a downward slam.
     */
    private void cutStrings(ServerLevel level, List<LivingEntity> targets) {
        ScreenShake_Entity.ScreenShake(level, this.position(), 26.0f, 0.28f, 0, 16);
        level.playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 2.0f, 0.5f);
        level.playSound(null, this.blockPosition(), SoundEvents.WITHER_HURT, SoundSource.HOSTILE, 1.4f, 1.4f);
        level.sendParticles(new BlastwaveParticleOptions(0.85f, 0.03f, 0.06f, this.getRadius() * 0.7f),
                this.getX(), this.getY() + 1.2, this.getZ(), 1, 0, 0, 0, 0);

        Entity owner = null;
        if (this.getOwnerUuid().isPresent()) owner = level.getEntity(this.getOwnerUuid().get());
        for (int i = 0; i < this.getTargetCount(); i++) {
            LivingEntity target = this.getTarget(i);
            if (target == null || !target.isAlive()) continue;
            Vec3 center = target.getBoundingBox().getCenter();
            // Flattens the direction from the hand to the target onto the horizontal plane. A
            // target standing on the center gets +x, because a zero vector cannot be normalized.
            Vec3 slashDir = center.subtract(this.position()).multiply(1, 0, 1);
            if (slashDir.lengthSqr() < 0.0001) slashDir = new Vec3(1, 0, 0);
            slashDir = slashDir.normalize();
            // The boolean argument alternates with slot parity, so neighboring slots get opposite
            // values.
            level.sendParticles(new BloodSlashParticleOptions((float) slashDir.x, 0.0f, (float) slashDir.z,
                    (i & 1) == 0, false, 0.72f), center.x, center.y, center.z, 1, 0, 0, 0, 0);
            MagicManager.spawnParticles(level, ParticleHelper.BLOOD, center.x, center.y, center.z,
                    35, 0.35, 0.45, 0.35, 0.08, true);
            // The attacker is the owner only when it resolves to a living entity; otherwise the
            // damage source has no attacker.
            DamageSources.applyDamage(target, damage, level.damageSources().mobAttack(
                    owner instanceof LivingEntity living ? living : null));
            // Replaces all momentum with a straight -1.2 drop, and hurtMarked pushes it to the
            // client.
            target.setDeltaMovement(0, -1.2, 0);
            target.hurtMarked = true;
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Restores the synced fields from disk; the preferred target is not part of the save.
        this.entityData.set(DATA_TARGETS, tag.getCompound("Targets"));
        this.setRadius(tag.getFloat("Radius"));
        this.setDuration(tag.getInt("Duration"));
        this.setFormationYaw(tag.getFloat("FormationYaw"));
        this.setStartTime(tag.getLong("StartTime"));
        this.damage = tag.getFloat("Damage");
        this.setStruck(tag.getBoolean("Struck"));
        if (tag.hasUUID("OwnerUUID")) this.setOwnerUuid(tag.getUUID("OwnerUUID"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Saves a copy so the written tag and the synced tag are separate objects.
        tag.put("Targets", this.entityData.get(DATA_TARGETS).copy());
        tag.putFloat("Radius", this.getRadius());
        tag.putInt("Duration", this.getDuration());
        tag.putFloat("FormationYaw", this.getFormationYaw());
        tag.putLong("StartTime", this.getStartTime());
        tag.putFloat("Damage", this.damage);
        tag.putBoolean("Struck", this.hasStruck());
        this.getOwnerUuid().ifPresent(uuid -> tag.putUUID("OwnerUUID", uuid));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<CrimsonPuppetHandEntity> state) {
        // Switches from the spawn and hover animation to the held grasp once visual age reaches
        // 65, four ticks before the cut.
        return state.setAndContinue(this.getVisualAge(0.0f) >= CUT_ANIMATION_TICK ? CUT_ANIMATION : FORM_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}
