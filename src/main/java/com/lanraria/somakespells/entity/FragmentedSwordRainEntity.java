/*
 * Runs a timed sword-rain spell effect that marks a spot, raises a sword out of the ground, flips
 * it over and drops it back down, damaging nearby living entities on the rise and on the impact.
 * Only the server advances the stage machine in tick and updateServerStage, writing stage,
 * vertical offset and pitch into synched entity data. The client only reads that data through the
 * getters for rendering. Damage runs through applyDamage with a separate hit set per phase, and
 * the final fall stage spawns blood particles and a sound before the entity removes itself.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class FragmentedSwordRainEntity extends Projectile {
    private static final ResourceLocation BLOOD_CAST_SOUND_ID = ResourceLocation.parse("irons_spellbooks:cast.generic.blood");
    private static final ResourceLocation BLOOD_EXPLOSION_SOUND_ID = ResourceLocation.parse("irons_spellbooks:spell.sacrifice.blood_explosion");
    /**
     * Synched so the client renderer sees the server's values; the damage value is only used on
     * the server, and a value of zero or less turns off both damage hits.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.defineId(FragmentedSwordRainEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_STAGE = SynchedEntityData.defineId(FragmentedSwordRainEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_SWORD_Y_OFFSET = SynchedEntityData.defineId(FragmentedSwordRainEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SWORD_PITCH = SynchedEntityData.defineId(FragmentedSwordRainEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Stages always advance in this order, each one starting with stageAge reset to 0.
     */
    private static final int STAGE_MARKING = 0;
    private static final int STAGE_RISING = 1;
    private static final int STAGE_HOLDING = 2;
    private static final int STAGE_FALLING = 3;

    /**
     * Durations in ticks, so the full sequence lasts 12 + 8 + 12 + 5 = 37 ticks, the value
     * returned by totalLifetime.
     */
    private static final int MARK_DURATION = 12;
    private static final int RISE_DURATION = 8;
    private static final int HOLD_DURATION = 12;
    private static final int FALL_DURATION = 5;

    /**
     * HIT_RADIUS is the half-width of the square damage box around the entity; the sword offsets
     * are measured from groundY, so -1.15 starts the sword below the surface.
     */
    private static final float HIT_RADIUS = 1.1F;
    private static final float MAX_RISE_HEIGHT = 3.75F;
    private static final float INITIAL_SPAWN_OFFSET = -1.15F;

    /**
     * Entity ids already damaged in each phase; keeping two sets lets one target take the rise hit
     * and the fall hit. Neither set is written to save data.
     */
    private final Set<Integer> riseHitEntities = new HashSet<>();
    private final Set<Integer> fallHitEntities = new HashSet<>();

    /**
     * Ticks spent in the current stage, kept only on the server and saved as StageAge so a
     * reloaded entity resumes mid-stage.
     */
    private int stageAge;
    /**
     * Base height for the hit box, particles and sounds; it is set from the spawn centre and does
     * not follow later position changes.
     */
    private float groundY;

    public FragmentedSwordRainEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.blocksBuilding = true;
    }

    /**
     * Spawns the effect at center and uses center.y as the ground level. It is usually fed the
     * result of findSpawnPoint.
     */
    public FragmentedSwordRainEntity(Level level, LivingEntity owner, Vec3 center, float damage) {
        this(ModEntityTypes.FRAGMENTED_SWORD_RAIN.get(), level);
        setOwner(owner);
        setPos(center.x, center.y, center.z);
        this.groundY = (float) center.y;
        this.entityData.set(DATA_DAMAGE, damage);
        this.entityData.set(DATA_STAGE, STAGE_MARKING);
        this.entityData.set(DATA_SWORD_Y_OFFSET, INITIAL_SPAWN_OFFSET);
        this.entityData.set(DATA_SWORD_PITCH, 0.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_DAMAGE, 0.0F);
        builder.define(DATA_STAGE, STAGE_MARKING);
        builder.define(DATA_SWORD_Y_OFFSET, INITIAL_SPAWN_OFFSET);
        builder.define(DATA_SWORD_PITCH, 0.0F);
    }

    @Override
    public void tick() {
        super.tick();

        if (level().isClientSide) {
            updateClientMotion();
            return;
        }

        // An owner that is missing, not a LivingEntity or dead ends the effect at once, so no
        // damage is dealt without a living caster.
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        if (owner == null || !owner.isAlive()) {
            discard();
            return;
        }

        updateServerStage(owner);
    }

    private void updateServerStage(LivingEntity owner) {
        int stage = this.entityData.get(DATA_STAGE);
        // The counter is incremented before the checks, so a stage that needs N ticks switches on
        // the tick where stageAge first reaches N.
        stageAge++;

        // Marking keeps the sword hidden under the ground; after 12 ticks it plays the cast sound
        // and switches to rising.
        if (stage == STAGE_MARKING) {
            this.entityData.set(DATA_SWORD_Y_OFFSET, INITIAL_SPAWN_OFFSET);
            this.entityData.set(DATA_SWORD_PITCH, 0.0F);

            if (stageAge >= MARK_DURATION) {
                playRiseSound();
                stageAge = 0;
                this.entityData.set(DATA_STAGE, STAGE_RISING);
            }
            return;
        }

        if (stage == STAGE_RISING) {
            // At stageAge 4 the progress is 0.5, giving an offset of -1.15 + (3.75 - -1.15) * 0.5
            // = 1.3; at stageAge 8 it reaches 3.75.
            float progress = Math.min(1.0F, stageAge / (float) RISE_DURATION);
            this.entityData.set(DATA_SWORD_Y_OFFSET, lerp(INITIAL_SPAWN_OFFSET, MAX_RISE_HEIGHT, progress));
            this.entityData.set(DATA_SWORD_PITCH, 0.0F);

            // The rise hit happens once, on the first rising tick, rather than across the whole
            // climb.
            if (stageAge == 1) {
                applyDamage(owner, riseHitEntities);
            }

            if (stageAge >= RISE_DURATION) {
                stageAge = 0;
                this.entityData.set(DATA_STAGE, STAGE_HOLDING);
            }
            return;
        }

        // Holding keeps the sword at full height and turns its pitch from 0 to 180 degrees, so at
        // stageAge 6 the pitch is 90.
        if (stage == STAGE_HOLDING) {
            this.entityData.set(DATA_SWORD_Y_OFFSET, MAX_RISE_HEIGHT);
            float progress = Math.min(1.0F, stageAge / (float) HOLD_DURATION);
            this.entityData.set(DATA_SWORD_PITCH, lerp(0.0F, 180.0F, progress));

            if (stageAge >= HOLD_DURATION) {
                stageAge = 0;
                this.entityData.set(DATA_STAGE, STAGE_FALLING);
            }
            return;
        }

        // The fall runs from 3.75 down to 0 over 5 ticks. The impact damage, blood and removal
        // happen together on the tick where progress reaches 1.
        if (stage == STAGE_FALLING) {
            float progress = Math.min(1.0F, stageAge / (float) FALL_DURATION);
            this.entityData.set(DATA_SWORD_Y_OFFSET, lerp(MAX_RISE_HEIGHT, 0.0F, progress));
            this.entityData.set(DATA_SWORD_PITCH, 180.0F);

            if (stageAge >= FALL_DURATION) {
                applyDamage(owner, fallHitEntities);
                spawnImpactBlood();
                discard();
            }
        }
    }

    // Motion is driven by synced data on the server; the client has nothing extra to do per stage.
    private void updateClientMotion() {
        int stage = this.entityData.get(DATA_STAGE);
        if (stage == STAGE_MARKING || stage == STAGE_RISING || stage == STAGE_HOLDING || stage == STAGE_FALLING) {
            return;
        }
    }

    /**
     * Everything is centred on the entity's x and z but placed just above groundY, so the effects
     * sit on the surface whatever the entity's y is.
     */
    private void spawnImpactBlood() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.sendParticles(new BlastwaveParticleOptions(0.82F, 0.12F, 0.16F, 1.35F), getX(), groundY + 0.05D, getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, getX(), groundY + 0.12D, getZ(), 22, 0.18D, 0.08D, 0.18D, 0.05D, true);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, getX(), groundY + 0.18D, getZ(), 32, 0.15D, 0.35D, 0.15D, 0.18D, true);
        SoundEvent bloodExplosion = BuiltInRegistries.SOUND_EVENT.get(BLOOD_EXPLOSION_SOUND_ID);
        serverLevel.playSound(null, getX(), groundY, getZ(), bloodExplosion, SoundSource.PLAYERS, 1.15F, 1.0F);
    }

    private void playRiseSound() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }

        SoundEvent bloodCast = BuiltInRegistries.SOUND_EVENT.get(BLOOD_CAST_SOUND_ID);
        serverLevel.playSound(null, getX(), groundY, getZ(), bloodCast, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * The hit set is the caller's per-phase set, and an entity whose id is already in it is
     * skipped.
     */
    private void applyDamage(LivingEntity owner, Set<Integer> hitSet) {
        float damage = this.entityData.get(DATA_DAMAGE);
        if (damage <= 0.0F) {
            return;
        }

        // The box is 2.2 blocks wide in x and z and 2.75 blocks tall, starting at groundY and not
        // at the entity's own y.
        AABB hitBox = new AABB(
                getX() - HIT_RADIUS,
                groundY,
                getZ() - HIT_RADIUS,
                getX() + HIT_RADIUS,
                groundY + 2.75F,
                getZ() + HIT_RADIUS
        );

        // The owner and anything allied to the owner are never selected, so the caster's side
        // takes no damage.
        List<LivingEntity> targets = level().getEntitiesOfClass(LivingEntity.class, hitBox, entity ->
                entity.isAlive() && entity != owner && !entity.isAlliedTo(owner));

        for (LivingEntity target : targets) {
            // Each entity is hit at most once per phase
            if (!hitSet.add(target.getId())) {
                continue;
            }

            // The spell's damage source names this entity as the direct cause and the owner as the
            // attacker.
            target.hurt(ModSpells.FRAGMENTED_REQUIEM.get().getDamageSource(this, owner != null ? owner : this), damage);
        }
    }

    public ItemStack getRenderStack() {
        return new ItemStack(ModItems.FRAGMENTED_SWORD_3.get());
    }

    public ItemDisplayContext getDisplayContext() {
        return ItemDisplayContext.FIXED;
    }

    public float getSwordYOffset() {
        return this.entityData.get(DATA_SWORD_Y_OFFSET);
    }

    public float getSwordPitch() {
        return this.entityData.get(DATA_SWORD_PITCH);
    }

    /**
     * The sword is hidden only during marking and rendered in every later stage.
     */
    public boolean shouldRenderSword() {
        return this.entityData.get(DATA_STAGE) != STAGE_MARKING;
    }

    public static int totalLifetime() {
        return MARK_DURATION + RISE_DURATION + HOLD_DURATION + FALL_DURATION;
    }

    public float getGroundY() {
        return groundY;
    }

    /**
     * Changing this moves the hit box, particles and sounds, but not the entity itself.
     */
    public void setGroundY(float groundY) {
        this.groundY = groundY;
    }

    /**
     * Keys missing from the tag read back as 0, so such an entity resumes in the marking stage
     * with no damage.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        this.entityData.set(DATA_DAMAGE, compound.getFloat("Damage"));
        this.entityData.set(DATA_STAGE, compound.getInt("Stage"));
        this.entityData.set(DATA_SWORD_Y_OFFSET, compound.getFloat("SwordYOffset"));
        this.entityData.set(DATA_SWORD_PITCH, compound.getFloat("SwordPitch"));
        this.groundY = compound.getFloat("GroundY");
        this.stageAge = compound.getInt("StageAge");
    }

    /**
     * The hit sets are not stored, so after a reload an entity already hit in the current phase
     * can be hit again.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putFloat("Damage", this.entityData.get(DATA_DAMAGE));
        compound.putInt("Stage", this.entityData.get(DATA_STAGE));
        compound.putFloat("SwordYOffset", this.entityData.get(DATA_SWORD_Y_OFFSET));
        compound.putFloat("SwordPitch", this.entityData.get(DATA_SWORD_PITCH));
        compound.putFloat("GroundY", this.groundY);
        compound.putInt("StageAge", this.stageAge);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }

    // Searches up to six blocks downward for a sturdy top face to stand the effect on.
    public static Vec3 findSpawnPoint(ServerLevel level, Vec3 desiredCenter) {
        // The search starts at the block containing desiredCenter. For example, y 70.4 checks
        // blocks 70 down to 65.
        BlockPos.MutableBlockPos mutable = BlockPos.containing(desiredCenter).mutable();
        for (int down = 0; down < 6; down++) {
            BlockPos check = mutable.below(down);
            BlockState state = level.getBlockState(check);
            if (state.isFaceSturdy(level, check, Direction.UP)) {
                // A sturdy top at y 68 gives y 69.02, just above the surface. If none of the six
                // blocks qualifies, the unchanged centre is returned.
                return new Vec3(desiredCenter.x, check.getY() + 1.02D, desiredCenter.z);
            }
        }

        return desiredCenter;
    }

    /**
     * Progress is expected in 0 to 1. The stage code clamps it with Math.min, so it never
     * overshoots end.
     */
    private static float lerp(float start, float end, float progress) {
        return start + (end - start) * progress;
    }
}
