/*
 * A timed ground fire zone. On the client it only spawns decorative particles every few ticks. The
 * server alone counts its life, applies damage and a burning-type effect on a fixed beat, and
 * removes it. Radius and the soul/infernal flags reach clients through synced entity data, which
 * the setters write; damage, effect duration and lifetime stay server fields kept in the save tag.
 * The element flags choose, in one shared order, the ground flame sprite, the blastwave color and
 * which effect is applied. Unless the setters are called, the defaults give a 3-block zone dealing
 * 4 damage per pulse.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.particle.FireVortexParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * 南瓜爆弹的地面火区实体。
 *
 * <p>客户端负责绘制火焰立面和地面火焰粒子；所有伤害、状态和反馈粒子都在
 * 服务端按固定节奏触发。</p>
 */
public class PumpkinZoneEntity extends Projectile {
    /** 地面火区存在 5 秒，每秒触发一次范围脉冲。 */
    public static final int DURATION = 100;
    public static final int DAMAGE_INTERVAL = 20;

    /**
     * Synced so client particles match the element; each element setter clears the other flag when
     * enabling its own, so normally at most one of the two is true.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE =
            SynchedEntityData.defineId(PumpkinZoneEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE =
            SynchedEntityData.defineId(PumpkinZoneEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Synced copy of the radius for clients; only the server writes it, through setRadius.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(PumpkinZoneEntity.class, EntityDataSerializers.FLOAT);

    /** 服务端权威寿命；客户端不会自行销毁实体。 */
    private int duration = DURATION;
    /**
     * Server-side radius used for the damage area and pulse particles; on the client it is
     * overwritten from DATA_RADIUS every tick.
     */
    private float radius = 3.0f;
    /**
     * Damage dealt to each target on every pulse; not synced, but saved under the Damage key.
     */
    private float damage = 4.0f;
    /** 赋予目标的火焰类效果持续时间。 */
    private int appliedEffectDuration = 40;
    /** 服务端自己的寿命计数器。 */
    private int age;

    /**
     * Duration in ticks of the effect applied on each pulse; with the default 40 and a 20-tick
     * pulse, a target that stays inside is hit again before the effect would end.
     */
    public void setAppliedEffectDuration(int duration) {
        this.appliedEffectDuration = duration;
    }

    /**
     * Only the server writes the synced value so clients receive it; the local field is set on
     * either side.
     */
    public void setRadius(float radius) {
        if (!level().isClientSide) {
            this.entityData.set(DATA_RADIUS, radius);
        }
        this.radius = radius;
    }

    /**
     * Reads the synced value, so on a client this is what the server last sent, not the local
     * field.
     */
    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /**
     * Turning soul fire on clears the infernal flag; turning it off leaves the infernal flag as it
     * was.
     */
    public void setIsSoulFire(boolean isSoulFire) {
        this.entityData.set(DATA_IS_SOUL_FIRE, isSoulFire);
        if (isSoulFire) {
            this.entityData.set(DATA_IS_INFERNAL_FIRE, false);
        }
    }

    public boolean isSoulFire() {
        return this.entityData.get(DATA_IS_SOUL_FIRE);
    }

    /**
     * Mirror of setIsSoulFire: enabling infernal clears soul, disabling leaves soul untouched.
     */
    public void setIsInfernalFire(boolean isInfernalFire) {
        this.entityData.set(DATA_IS_INFERNAL_FIRE, isInfernalFire);
        if (isInfernalFire) {
            this.entityData.set(DATA_IS_SOUL_FIRE, false);
        }
    }

    public boolean isInfernalFire() {
        return this.entityData.get(DATA_IS_INFERNAL_FIRE);
    }

    /** 0 表示开始，1 表示即将消失。 */
    public float getLifeProgress(float partialTick) {
        // Uses tickCount rather than the server's age counter; e.g. tickCount 50 with partialTick
        // 0.5 and duration 100 gives 0.505, and the min holds it at 1 past the end.
        return Math.min(1.0f, (this.tickCount + partialTick) / this.duration);
    }

    /** 0=普通火焰，1=灵魂火焰，2=冥火。 */
    public int getElementalVisualMode() {
        // Soul is tested before infernal, the same order used by the color and ground-flame
        // helpers.
        if (isSoulFire()) {
            return 1;
        }
        if (isInfernalFire()) {
            return 2;
        }
        return 0;
    }

    /**
     * Type-based constructor that leaves the owner unset and every setting at its default until
     * synced data or the save tag fill them in.
     */
    public PumpkinZoneEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Creates the zone with its registered type and records the caster, who with allies is spared
     * in tick.
     */
    public PumpkinZoneEntity(Level level, LivingEntity owner) {
        super(ModEntityTypes.PUMPKIN_ZONE.get(), level);
        this.setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_IS_SOUL_FIRE, false);
        builder.define(DATA_IS_INFERNAL_FIRE, false);
        // Default matches the radius field, so both sides agree before setRadius is ever called.
        builder.define(DATA_RADIUS, 3.0f);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // Pull the synced radius each tick so the particle rings follow any change the server
            // makes.
            this.radius = getRadius();
            // 每 4 tick 发射两层火焰立面。
            if ((this.tickCount & 3) == 0) {
                // Ring drawn at 92% of the radius, the same fraction used for the server's pulse
                // blastwave, and tagged with this entity's id.
                FireVortexParticleOptions orbit = new FireVortexParticleOptions(
                        this.radius * 0.92f,
                        0.08f,
                        this.getId(),
                        8.5f,
                        0.018f,
                        0.18f,
                        0.55f,
                        1.0f,
                        getElementalVisualMode());
                this.level().addParticle(orbit, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
                this.level().addParticle(orbit, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
            }
            // 隔 tick 补充面积火焰，避免每 tick 叠加过多粒子；向上缓慢漂移。
            if ((this.tickCount & 1) == 0) {
                // Taking the square root of a uniform draw spreads points evenly over the disc
                // area instead of crowding the center; e.g. a draw of 0.25 lands at half the
                // radius.
                double r = this.radius * Math.sqrt(this.random.nextDouble());
                double theta = this.random.nextDouble() * 2.0 * Math.PI;
                double x = this.getX() + r * Math.cos(theta);
                double z = this.getZ() + r * Math.sin(theta);
                this.level().addParticle(getGroundFlame(), x, this.getY() + 0.05, z, 0, 0.035, 0);
            }
            // The client never runs the lifetime or damage logic below.
            return;
        }

        // 服务端：寿命独立计时。
        if (this.age++ >= this.duration) {
            if (this.level() instanceof ServerLevel serverLevel) {
                spawnFinale(serverLevel);
            }
            this.discard();
            return;
        }

        // Pulses only when the incremented age is a multiple of 20: ages 20, 40, 60, 80 and 100,
        // five pulses over the default life. Age is saved, so a reloaded zone keeps this rhythm.
        if (this.age % DAMAGE_INTERVAL != 0) {
            return;
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            spawnDamagePulse(serverLevel);
        }

        // Box spans the radius horizontally and from one block below to two above; it is only a
        // coarse filter, trimmed to a circle below.
        AABB area = new AABB(this.getX() - this.radius, this.getY() - 1.0, this.getZ() - this.radius,
                this.getX() + this.radius, this.getY() + 2.0, this.getZ() + this.radius);
        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, area);
        Entity owner = this.getOwner();
        for (LivingEntity target : targets) {
            // 主人及其盟友不受影响。
            if (target == owner || (owner != null && target.isAlliedTo(owner))) {
                continue;
            }
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // Compares squared horizontal distance with squared radius; e.g. radius 3 with offsets
            // 2.5 and 2 gives 10.25 > 9, so a target in the box corner is skipped.
            if (dx * dx + dz * dz > this.radius * this.radius) {
                continue;
            }

            MobEffect effect = ModMobEffects.BURNING.get();
            // Infernal looks up an effect by id in the registry and keeps BURNING when that id is
            // not registered; soul uses the mod's own effect.
            if (isInfernalFire()) {
                MobEffect infernal = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("born_in_chaos_v1:infernal_flame"));
                if (infernal != null) {
                    effect = infernal;
                }
            } else if (isSoulFire()) {
                effect = ModMobEffects.SOUL_FIRE.get();
            }
            // Amplifier 0, with the ambient, visible and show-icon flags all true.
            target.addEffect(new MobEffectInstance(
                    BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect),
                    this.appliedEffectDuration,
                    0,
                    true,
                    true,
                    true));

            // The registered PUMPKIN_BOMB spell must be a PumpkinBombSpell; with
            // no owner, the zone itself is passed as the attacker.
            target.hurt(ModSpells.PUMPKIN_BOMB.get().getDamageSource(this, owner != null ? owner : this), this.damage);
        }
    }

    /**
     * Per-pulse feedback: a blastwave in the element color at 92% of the radius, plus a
     * fire-charge sound with pitch drawn between 0.95 and 1.11.
     */
    private void spawnDamagePulse(ServerLevel serverLevel) {
        float[] color = getElementColor();
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(color[0], color[1], color[2], this.radius * 0.92f),
                this.getX(), this.getY() + 0.08, this.getZ(), 1, 0, 0, 0, 0, true);
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS,
                0.65f, 0.95f + this.random.nextFloat() * 0.16f);
    }

    /**
     * Runs once just before discard: a smaller blastwave at 62% of the radius, 16 poof particles
     * spread in proportion to the radius, and an extinguish sound.
     */
    private void spawnFinale(ServerLevel serverLevel) {
        float[] color = getElementColor();
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(color[0], color[1], color[2], this.radius * 0.62f),
                this.getX(), this.getY() + 0.12, this.getZ(), 1, 0, 0, 0, 0, true);
        serverLevel.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.35, this.getZ(),
                16, radius * 0.35, 0.32, radius * 0.35, 0.04);
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8f, 0.72f);
    }

    /**
     * RGB triple per element, checked soul first then infernal; a new array is built on every
     * call.
     */
    private float[] getElementColor() {
        if (isSoulFire()) {
            return new float[]{0.08f, 0.78f, 1.0f};
        }
        if (isInfernalFire()) {
            return new float[]{0.47f, 0.70f, 0.14f};
        }
        return new float[]{1.0f, 0.42f, 0.04f};
    }

    private ParticleOptions getGroundFlame() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_FLAME_ANIM.get();
        }
        if (isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
        }
        return ModParticles.FIRE_FLAME_ANIM.get();
    }

    /**
     * Missing optional keys keep their field defaults. The flags go through the setters so synced
     * data is updated, and the infernal setter runs last, so if both flags were saved true,
     * infernal wins.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.age = compound.getInt("Age");
        this.setIsSoulFire(compound.getBoolean("IsSoulFire"));
        this.setIsInfernalFire(compound.getBoolean("IsInfernalFire"));
        if (compound.contains("Radius")) {
            // Goes through setRadius so the field and, on the server, the synced value are both
            // restored.
            this.setRadius(compound.getFloat("Radius"));
        }
        if (compound.contains("AppliedEffectDuration")) {
            this.appliedEffectDuration = compound.getInt("AppliedEffectDuration");
        }
        if (compound.contains("Damage")) {
            this.damage = compound.getFloat("Damage");
        }
        if (compound.contains("Duration")) {
            this.duration = compound.getInt("Duration");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt("Age", this.age);
        compound.putBoolean("IsSoulFire", this.isSoulFire());
        compound.putBoolean("IsInfernalFire", this.isInfernalFire());
        // Writes the field rather than the synced value; on the server setRadius keeps the two
        // equal.
        compound.putFloat("Radius", this.radius);
        compound.putInt("AppliedEffectDuration", this.appliedEffectDuration);
        compound.putFloat("Damage", this.damage);
        compound.putInt("Duration", this.duration);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
