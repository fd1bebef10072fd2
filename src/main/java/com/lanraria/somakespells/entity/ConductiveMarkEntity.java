/*
 * Marks a living target with a charge-holding entity that its owning player can build up and then
 * set off, dealing lightning damage scaled by the charges gathered. The server constructor records
 * owner, target, power and expiry. Each server tick the mark re-finds both parties, snaps onto the
 * target's bounding-box centre, auto-detonates at expiry and, three ticks into detonation, applies
 * the damage once before discarding itself at DETONATION_TICKS. Charges, state and timing travel
 * to clients through synched entity data, and the client-only getters turn them into orbiting
 * cores, arcs and fades. The owner's ConductiveDetonatorData is cleared when detonation begins or
 * the mark is cancelled.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.capabilities.ConductiveDetonatorData;
import com.lanraria.somakespells.particle.StableZapParticleOptions;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ConductiveMarkEntity extends Entity implements AntiMagicSusceptible, GeoEntity {
    /**
     * Cap checked by tryAddCharge; it also normalises the charge ratio in getPulseStrength.
     */
    public static final int MAX_CHARGES = 5;
    /**
     * Length of the detonation phase in ticks; both sides count detonationAge up to this, and the
     * server discards the mark when it is reached.
     */
    public static final int DETONATION_TICKS = 8;
    /**
     * Minimum game ticks between two accepted charges, enforced through nextChargeAt.
     */
    private static final int CHARGE_COOLDOWN = 10;
    private static final RawAnimation CORE_IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    /**
     * Numeric network id of the target, so clients can look the target up; the server rewrites it
     * every tick.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.defineId(ConductiveMarkEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_CHARGES = SynchedEntityData.defineId(ConductiveMarkEntity.class, EntityDataSerializers.INT);
    /**
     * 0 means armed and 1 means detonating; only beginDetonation moves it from 0 to 1.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(ConductiveMarkEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.defineId(ConductiveMarkEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> DATA_EXPIRES_AT = SynchedEntityData.defineId(ConductiveMarkEntity.class, EntityDataSerializers.LONG);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    @Nullable
    private UUID ownerUuid;

    @Nullable
    private UUID targetUuid;

    /**
     * Caster power captured at creation; applyDetonation scales it by the charge count.
     */
    private float snapshotPower;
    private int spellLevel;
    /**
     * Game time before which tryAddCharge rejects a new charge.
     */
    private long nextChargeAt;
    /**
     * Ticks since detonation began; it is not synched, so client and server each advance their own
     * copy in tick.
     */
    private int detonationAge;
    /**
     * Makes the detonation damage land once; it is saved so a reload mid-detonation does not hit
     * again.
     */
    private boolean damageApplied;
    /**
     * Starts at Integer.MIN_VALUE so the first client arc check never matches a real tick.
     */
    private int lastClientArcTick = Integer.MIN_VALUE;

    /**
     * Registry constructor used on both sides; physics and gravity are off because the server
     * places the mark on its target every tick.
     */
    public ConductiveMarkEntity(EntityType<? extends ConductiveMarkEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Server-side creation: with game time 1000 and durationTicks 100 the mark auto-detonates at
     * 1100. Charges and state keep their defaults of 0, so a new mark is armed and empty.
     */
    public ConductiveMarkEntity(ServerLevel level, LivingEntity owner, LivingEntity target, int spellLevel, float snapshotPower, int durationTicks) {
        this(ModEntityTypes.CONDUCTIVE_MARK.get(), level);
        this.ownerUuid = owner.getUUID();
        this.targetUuid = target.getUUID();
        this.spellLevel = spellLevel;
        this.snapshotPower = snapshotPower;
        this.entityData.set(DATA_TARGET_ID, target.getId());
        this.entityData.set(DATA_START_TIME, level.getGameTime());
        this.entityData.set(DATA_EXPIRES_AT, level.getGameTime() + durationTicks);
        this.setPos(getVisualCenter(target));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // -1 stands for no target until the server sets a real id.
        builder.define(DATA_TARGET_ID, -1);
        builder.define(DATA_CHARGES, 0);
        builder.define(DATA_STATE, 0);
        builder.define(DATA_START_TIME, 0L);
        builder.define(DATA_EXPIRES_AT, 0L);
    }

    public int getCharges() {
        return this.entityData.get(DATA_CHARGES);
    }

    public int getMaxCharges() {
        return MAX_CHARGES;
    }

    public boolean isArmed() {
        return this.entityData.get(DATA_STATE) == 0;
    }

    public boolean isDetonating() {
        return this.entityData.get(DATA_STATE) == 1;
    }

    /**
     * The argument must be non-null; a mark with no stored target never matches.
     */
    public boolean isTarget(UUID targetUuid) {
        return targetUuid.equals(this.targetUuid);
    }

    public float getVisualAge(float partialTick) {
        // Ticks since creation plus partial tick, clamped so a start time ahead of the client
        // clock cannot go negative.
        return Math.max(0L, this.level().getGameTime() - this.entityData.get(DATA_START_TIME)) + partialTick;
    }

    public float getActivationProgress(float partialTick) {
        // Eases in over the first ticks: age 0 gives 1/7, about 0.14 before smoothing, and age 6
        // reaches 1; the floor of 0.06 keeps the mark slightly visible.
        return smooth(Mth.clamp((this.getVisualAge(partialTick) + 1.0F) / 7.0F, 0.06F, 1.0F));
    }

    public float getFadeProgress(float partialTick) {
        if (!this.isDetonating()) {
            return 0.0F;
        }

        // Fading starts at detonation age 3, when damage lands, and completes at 8; age 5.5 gives
        // 0.5, which smoothing leaves at 0.5.
        return smooth(Mth.clamp((this.detonationAge + partialTick - 3.0F) / 5.0F, 0.0F, 1.0F));
    }

    public float getPulseStrength(float partialTick) {
        float age = this.getVisualAge(partialTick);
        float chargeRatio = this.getCharges() / (float) MAX_CHARGES;
        // Brightness rises with charges: 0.25 base at zero charges and 0.80 at five, with a sine
        // wobble of 0.12 clamped into 0..1.
        return Mth.clamp(0.25F + chargeRatio * 0.55F + Mth.sin(age * 0.38F) * 0.12F, 0.0F, 1.0F);
    }

    public float getDetonationProgress(float partialTick) {
        // Linear over the detonation, for example age 4 gives 0.5; the core getters use it to pull
        // cores inward.
        return this.isDetonating()
                ? Mth.clamp((this.detonationAge + partialTick) / DETONATION_TICKS, 0.0F, 1.0F)
                : 0.0F;
    }

    @Nullable
    public LivingEntity getClientTarget() {
        // Resolves the synched id in the client's own level; it yields null when the entity is not
        // loaded or not living.
        Entity target = this.level().getEntity(this.entityData.get(DATA_TARGET_ID));
        return target instanceof LivingEntity living ? living : null;
    }

    public Vec3 getCoreOffset(int index, float partialTick) {
        LivingEntity target = this.getClientTarget();
        // 0.8 is the assumed width when the target cannot be resolved.
        double width = target != null ? target.getBbWidth() : 0.8D;
        // At least 1 so the spacing division below never divides by zero with no charges.
        int visibleCharges = Math.max(1, this.getCharges());
        // A target 0.6 wide gives 0.52 + 0.288 = 0.808, kept within 0.72..1.42; full convergence
        // then shrinks it to 18 percent.
        double radius = Mth.clamp((float) (0.52D + width * 0.48D), 0.72F, 1.42F);
        float age = this.getVisualAge(partialTick);
        float convergence = this.getDetonationProgress(partialTick);
        radius *= 1.0D - convergence * 0.82D;
        // Cores are spaced evenly around the circle, spin faster with more charges, and are
        // phase-shifted by entity id so overlapping marks do not line up.
        double angle = age * (0.075D + this.getCharges() * 0.006D)
                + index * Math.PI * 2.0D / visibleCharges
                + this.getId() * 0.37D;
        double primaryBob = Math.sin(age * 0.13D + index * 1.45D) * 0.24D;
        double secondaryBob = Math.sin(age * 0.055D + index * 2.2D) * 0.09D;
        // Two sine waves of different speed make an irregular bob that flattens by 70 percent as
        // the cores converge.
        double bob = (primaryBob + secondaryBob) * (1.0D - convergence * 0.7D);
        return new Vec3(Math.cos(angle) * radius, bob, Math.sin(angle) * radius);
    }

    public Vec3 getCorePosition(int index, float partialTick) {
        return this.getInterpolatedControllerCenter(partialTick).add(this.getCoreOffset(index, partialTick));
    }

    public Vec3 getInterpolatedControllerCenter(float partialTick) {
        // Blends previous and current position so cores move smoothly between server updates.
        return new Vec3(
                Mth.lerp(partialTick, this.xo, this.getX()),
                Mth.lerp(partialTick, this.yo, this.getY()),
                Mth.lerp(partialTick, this.zo, this.getZ())
        );
    }

    public float getCoreScale(int index, float partialTick) {
        // Five charges give 0.31, growing by up to 28 percent as detonation progresses.
        float chargeScale = 0.25F + this.getCharges() * 0.012F;
        float convergence = this.getDetonationProgress(partialTick);
        return chargeScale * (1.0F + convergence * 0.28F);
    }

    public boolean tryAddCharge(ServerPlayer owner) {
        // Succeeds only while armed, under the cap, for the recorded owner and after the cooldown;
        // any failure changes nothing and returns false.
        if (!this.isArmed()
                || this.getCharges() >= MAX_CHARGES
                || !owner.getUUID().equals(this.ownerUuid)
                || this.level().getGameTime() < this.nextChargeAt) {
            return false;
        }

        int newCharges = this.getCharges() + 1;
        this.entityData.set(DATA_CHARGES, newCharges);
        this.nextChargeAt = this.level().getGameTime() + CHARGE_COOLDOWN;

        // Feedback needs the target, but the charge has already counted even when it is not found.
        if (this.level() instanceof ServerLevel serverLevel) {
            LivingEntity target = this.getTarget(serverLevel);
            if (target != null) {
                Vec3 center = target.getBoundingBox().getCenter();
                serverLevel.sendParticles(ParticleHelper.ELECTRIC_SPARKS, center.x, center.y, center.z,
                        8 + newCharges * 2, 0.28D, 0.38D, 0.28D, 0.14D);
                // The fifth charge plays a distinct, louder sound; pitch climbs 0.08 per charge,
                // from 0.90 at one charge to 1.22 at five.
                serverLevel.playSound(null, center.x, center.y, center.z,
                        newCharges == MAX_CHARGES ? SoundEvents.BEACON_ACTIVATE : SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(),
                        SoundSource.PLAYERS, newCharges == MAX_CHARGES ? 0.9F : 0.48F, 0.82F + newCharges * 0.08F);
            }
        }

        return true;
    }

    public void beginDetonation() {
        // Only an armed mark can start detonating, so repeated calls do nothing.
        if (!this.isArmed()) {
            return;
        }

        this.entityData.set(DATA_STATE, 1);
        this.detonationAge = 0;
        // The owner index is released here so the owner's data stops pointing at a mark that can
        // no longer take charges.
        this.clearOwnerIndex();

        if (this.level() instanceof ServerLevel serverLevel) {
            LivingEntity target = this.getTarget(serverLevel);
            if (target != null) {
                Vec3 center = target.getBoundingBox().getCenter();
                serverLevel.playSound(null, center.x, center.y, center.z,
                        SoundRegistry.LIGHTNING_WOOSH_01.get(), SoundSource.PLAYERS, 1.0F, 0.82F);
            }
        }
    }

    /**
     * Removes the mark without any damage, after releasing the owner index.
     */
    public void cancel() {
        this.clearOwnerIndex();
        this.discard();
    }

    @Override
    public void tick() {
        super.tick();

        // Clients only advance their detonation clock and draw effects; all game logic below runs
        // on the server.
        if (this.level().isClientSide) {
            if (this.isDetonating()) {
                this.detonationAge++;
            }
            this.spawnClientVisuals();
            return;
        }

        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        ServerPlayer owner = this.getOwnerPlayer(serverLevel);
        LivingEntity target = this.getTarget(serverLevel);
        // The mark ends without damage if the owner is offline, either party has died, or either
        // is in another level than the mark.
        if (owner == null || target == null || !owner.isAlive() || !target.isAlive() || owner.level() != serverLevel || target.level() != serverLevel) {
            this.cancel();
            return;
        }

        // The id is refreshed because the target is found again by UUID each tick, and its current
        // id is sent to clients.
        this.entityData.set(DATA_TARGET_ID, target.getId());
        this.setPos(getVisualCenter(target));

        // Expiry without a manual trigger starts the detonation automatically.
        if (this.isArmed() && serverLevel.getGameTime() >= this.entityData.get(DATA_EXPIRES_AT)) {
            this.beginDetonation();
        }

        if (this.isDetonating()) {
            this.detonationAge++;
            // Damage lands partway through the detonation, before the mark fades out
            if (!this.damageApplied && this.detonationAge >= 3) {
                this.damageApplied = true;
                this.applyDetonation(serverLevel, owner, target);
            }

            if (this.detonationAge >= DETONATION_TICKS) {
                this.discard();
            }
        }
    }

    private void spawnClientVisuals() {
        // An empty mark draws no arcs.
        if (this.getCharges() <= 0) {
            return;
        }

        // One burst per whole game tick, so repeated calls within the same tick do not duplicate
        // arcs.
        int currentTick = Mth.floor(this.getVisualAge(0.0F));
        if (currentTick == this.lastClientArcTick) {
            return;
        }

        this.lastClientArcTick = currentTick;
        Vec3 targetPoint = this.getInterpolatedControllerCenter(0.0F);
        // One zap per charge, running from each core toward the mark's centre.
        for (int i = 0; i < this.getCharges(); i++) {
            Vec3 coreModelOrigin = this.getCorePosition(i, 0.0F);
            Vec3 coreCenter = coreModelOrigin.add(0.0D, this.getCoreVisualCenterOffset(i, 0.0F), 0.0D);
            this.level().addParticle(
                    new StableZapParticleOptions(targetPoint, 0.28F, 0.13F, 2, 0.22F, 0.82F, 1.0F),
                    coreCenter.x, coreCenter.y, coreCenter.z,
                    0.0D, 0.0D, 0.0D
            );
        }
    }

    public double getCoreVisualCenterOffset(int index, float partialTick) {
        // Always zero, so arcs start exactly at each core's model origin.
        return 0.0D;
    }

    private void applyDetonation(ServerLevel level, ServerPlayer owner, LivingEntity target) {
        int charges = this.getCharges();
        // Each charge adds a quarter of the power: power 10 with five charges gives 10 × 2.0 = 20,
        // and with none gives 7.5.
        float damage = this.snapshotPower * (0.75F + charges * 0.25F);
        Vec3 center = target.getBoundingBox().getCenter();
        // The strike effect is spawned 13 blocks above the target and aimed down at its centre.
        Vec3 sky = center.add(0.0D, 13.0D, 0.0D);
        MagicManager.spawnParticles(level, new StableZapParticleOptions(center, 1.0F, 0.46F, 8,
                        0.35F, 0.88F, 1.0F), sky.x, sky.y, sky.z, 1,
                0.0D, 0.0D, 0.0D, 0.0D, true);
        level.sendParticles(ParticleHelper.ELECTRIC_SPARKS, center.x, center.y, center.z,
                28 + charges * 6, 0.5D, 0.62D, 0.5D, 0.24D);
        // Ground blastwave at the target's feet, widening by 0.22 per charge.
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(new Vector3f(0.24F, 0.8F, 1.0F),
                        2.1F + charges * 0.22F), target.getX(), target.getY() + 0.08D, target.getZ(), 1,
                0.0D, 0.0D, 0.0D, 0.0D, true);
        // Damage uses the spell's own source built from this mark and the owner.
        DamageSources.applyDamage(target, damage,
                ModSpells.CONDUCTIVE_DETONATOR.get().getDamageSource(this, owner));
        level.playSound(null, center.x, center.y, center.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 1.4F, 0.82F);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.85F, 1.08F);

        ScreenShake_Entity.ScreenShake(level, center, 18.0F, 0.16F, 0, 10);
    }

    @Nullable
    private ServerPlayer getOwnerPlayer(ServerLevel level) {
        // Null when the owner is not online, which makes tick cancel the mark.
        return this.ownerUuid == null ? null : level.getServer().getPlayerList().getPlayer(this.ownerUuid);
    }

    @Nullable
    private LivingEntity getTarget(ServerLevel level) {
        if (this.targetUuid == null) {
            return null;
        }

        // Every level is searched, so a target in another dimension is still found; tick then
        // cancels because the levels differ.
        for (ServerLevel candidateLevel : level.getServer().getAllLevels()) {
            Entity entity = candidateLevel.getEntity(this.targetUuid);
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }

        return null;
    }

    private void clearOwnerIndex() {
        if (this.level() instanceof ServerLevel serverLevel && this.ownerUuid != null) {
            ServerPlayer owner = serverLevel.getServer().getPlayerList().getPlayer(this.ownerUuid);
            if (owner == null) {
                return;
            }

            ConductiveDetonatorData data = owner.getData(ModAttachments.CONDUCTIVE_DETONATOR);
            // The data is cleared only while it still names this mark, so a newer mark's entry is
            // not wiped.
            if (this.getUUID().equals(data.getControllerUuid())) {
                data.clear();
            }
        }
    }

    private static Vec3 getVisualCenter(LivingEntity target) {
        return target.getBoundingBox().getCenter();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing UUID leaves the field null, and the next server tick then cancels the mark.
        if (tag.hasUUID("Owner")) {
            this.ownerUuid = tag.getUUID("Owner");
        }
        if (tag.hasUUID("Target")) {
            this.targetUuid = tag.getUUID("Target");
        }
        // Missing numeric keys read as zero, so an incomplete tag loads as an armed, empty mark.
        this.snapshotPower = tag.getFloat("Power");
        this.spellLevel = tag.getInt("SpellLevel");
        this.nextChargeAt = tag.getLong("NextChargeAt");
        this.detonationAge = tag.getInt("DetonationAge");
        this.damageApplied = tag.getBoolean("DamageApplied");
        this.entityData.set(DATA_CHARGES, tag.getInt("Charges"));
        this.entityData.set(DATA_STATE, tag.getInt("State"));
        this.entityData.set(DATA_START_TIME, tag.getLong("StartTime"));
        this.entityData.set(DATA_EXPIRES_AT, tag.getLong("ExpiresAt"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.putUUID("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.putUUID("Target", this.targetUuid);
        }
        tag.putFloat("Power", this.snapshotPower);
        tag.putInt("SpellLevel", this.spellLevel);
        tag.putLong("NextChargeAt", this.nextChargeAt);
        tag.putInt("DetonationAge", this.detonationAge);
        tag.putBoolean("DamageApplied", this.damageApplied);
        tag.putInt("Charges", this.getCharges());
        tag.putInt("State", this.entityData.get(DATA_STATE));
        tag.putLong("StartTime", this.entityData.get(DATA_START_TIME));
        tag.putLong("ExpiresAt", this.entityData.get(DATA_EXPIRES_AT));
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Inflated by 4 so the orbiting cores and arcs, which reach beyond the tiny hitbox, are
        // not culled.
        return this.getBoundingBox().inflate(4.0D);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        this.cancel();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller that loops the idle animation forever.
        controllers.add(new AnimationController<>(this, "conductive_cores", 0, state -> state.setAndContinue(CORE_IDLE_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    private static float smooth(float value) {
        // Smoothstep curve 3v² − 2v³: 0.25 maps to 0.15625, 0.5 stays 0.5, and the ends stay at 0
        // and 1.
        return value * value * (3.0F - 2.0F * value);
    }
}
