/*
 * Runs a short-lived spell effect that fires two water sprays and damages what stands near it. On
 * the server, tick 5 and tick 24 each shake the screen, play a splash sound, spawn a
 * WaterSplashEntity and scatter particles. Ticks 6 to 24 hit each living entity in range at most
 * once and launch it upward. The entity removes itself after tick 32, and GeckoLib plays one
 * animation on the client. `hitEntities` carries state across ticks, and the attacker falls back
 * to this entity when no caster is known.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.particle.CustomStormParticleOptions;
import com.lanraria.somakespells.particle.OrbitingWaterParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SeaSerpentJetEntity extends Entity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private float damage;
    /**
     * Only the constructor sets this. After loading from save it stays null, so the caster and
     * ally checks are skipped and the jet itself becomes the damage attacker.
     */
    private LivingEntity caster;
    private UUID casterId;
    /**
     * Holds only targets whose damage succeeded, so a target whose damage was refused is tried
     * again next tick. The list is not saved and starts empty after a reload.
     */
    private final List<LivingEntity> hitEntities = new ArrayList<>();

    public SeaSerpentJetEntity(EntityType<?> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    /**
     * `caster` may be null; `casterId` is then left unset and nothing is written under "Caster".
     */
    public SeaSerpentJetEntity(Level level, double x, double y, double z, float yRot, float damage, LivingEntity caster) {
        this(ModEntityTypes.SEA_SERPENT_JET.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.damage = damage;
        this.caster = caster;
        if (caster != null) this.casterId = caster.getUUID();
    }

    @Override
    public void tick() {
        super.tick();
        // 超过 32 tick 后移除
        if (this.tickCount > 32) this.discard();

        // The spray, particle and damage logic runs only on the server. Clients see particles only
        // through `sendParticles`.
        if (!this.level().isClientSide) {

            // --- 动作序列：两次高压水流喷射 ---

            // 【第一喷：tick 5】
            if (this.tickCount == 5) {
                // 1. 屏幕震动与音效
                if (this.level() instanceof ServerLevel sl) {
                    ScreenShake_Entity.ScreenShake(sl, this.position(), 20F, 0.2F, 0, 20);
                    sl.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 2.0F, 0.8F);
                }

                // 2. 初始巨大水花墙
                WaterSplashEntity wsp = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), this.level());
                // The splash copies this jet's position and yaw, so it faces the same way as the
                // spray.
                wsp.moveTo(this.getX(), this.getY(), this.getZ());
                wsp.setYRot(this.getYRot());
                wsp.setAnimationState(1);
                this.level().addFreshEntity(wsp);

                // 3. 风暴粒子 (大范围)
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(new CustomStormParticleOptions(0.4f, 1.0f, 1.5f, 2.0f, 3.0f, this.getId(), 0.0f),
                            this.getX(), this.getY() + 1.0, this.getZ(), 2, 0.5, 0.5, 0.5, 0.1);
                    sl.sendParticles(new OrbitingWaterParticleOptions(1.0f, 1.0f, 1.0f, 1.5f, 2.5f, this.getId(), 0.0f),
                            this.getX(), this.getY() + 1.0, this.getZ(), 16, 1.0, 0.5, 1.0, 0.1);
                    spawnSideWater(sl, 10);
                }
            }

            // 【第二喷：tick 24】
            if (this.tickCount == 24) {
                // 1. 屏幕震动与音效
                if (this.level() instanceof ServerLevel sl) {
                    ScreenShake_Entity.ScreenShake(sl, this.position(), 20F, 0.2F, 0, 20);
                    sl.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 2.0F, 0.8F);
                }
                WaterSplashEntity wsp = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), this.level());
                wsp.moveTo(this.getX(), this.getY(), this.getZ());
                wsp.setYRot(this.getYRot());
                wsp.setAnimationState(1);
                this.level().addFreshEntity(wsp);
                if (this.level() instanceof ServerLevel sl) {
                    // The second spray skips the storm and orbiting particles and uses 14 side
                    // drops instead of 10.
                    spawnSideWater(sl, 14);
                }
            }

            // 【伤害逻辑】
            // 在 tick 5 到 25 之间持续判定
            if (this.tickCount > 5 && this.tickCount < 25) {
                // 持续粒子
                if (this.tickCount % 3 == 0 && this.level() instanceof ServerLevel sl) {
                    spawnSideWater(sl, 3);
                }

                // 范围造成伤害
                AABB box = this.getBoundingBox().inflate(1.5, 3.0, 1.5);
                List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, box);

                for (LivingEntity target : targets) {
                    if (target == caster) continue;
                    if (this.hitEntities.contains(target)) continue;
                    if (caster != null && target.isAlliedTo(caster)) continue;

                    // Only a true result marks the target as hit. The damage source names this
                    // entity as the direct cause and the caster, or else this entity, as the
                    // attacker.
                    boolean damaged = DamageSources.applyDamage(
                            target,
                            this.damage,
                            ModSpells.SEA_SERPENT_JET.get().getDamageSource(
                                    this,
                                    caster != null ? caster : this));

                    if (damaged) {
                        // 只向上弹飞 (Y轴向上)
                        // 向上的力度 +1.0
                        target.setDeltaMovement(target.getDeltaMovement().add(0, 1.0, 0));

                        this.hitEntities.add(target);
                    }
                }
            }
        }
    }

    /**
     * Scatters `count` splash drops on both sides of the jet, across its facing. Example at yaw 0:
     * right = (1, 0) and forward = (0, 1), so drops spread along X and jitter along Z.
     */
    private void spawnSideWater(ServerLevel sl, int count) {
        double yawRad = Math.toRadians(this.getYRot());
        double rightX = Math.cos(yawRad);
        double rightZ = Math.sin(yawRad);
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);

        for (int i = 0; i < count; i++) {
            // Even indices go to the positive side and odd ones to the negative. With count 3, two
            // drops land on one side and one on the other.
            double sideSign = (i % 2 == 0) ? 1.0 : -1.0;
            // The side distance is 0.45 to 1.0 blocks from the centre, keeping a gap in the
            // middle.
            double sideOffset = (0.45 + random.nextDouble() * 0.55) * sideSign;
            // The forward jitter is within ±0.35 blocks.
            double forwardOffset = (random.nextDouble() - 0.5) * 0.7;

            double px = this.getX() + rightX * sideOffset + forwardX * forwardOffset;
            double py = this.getY() + 0.35 + random.nextDouble() * 0.75;
            double pz = this.getZ() + rightZ * sideOffset + forwardZ * forwardOffset;

            // `copySign` takes the sign of `sideOffset`, so each drop flies outward on its own
            // side, at 0.12 to 0.30 along the side axis.
            double vx = rightX * Math.copySign(0.12 + random.nextDouble() * 0.18, sideOffset);
            double vz = rightZ * Math.copySign(0.12 + random.nextDouble() * 0.18, sideOffset);
            double vy = 0.08 + random.nextDouble() * 0.16;

            // With a count of 0, vanilla treats the three offsets as one particle's motion scaled
            // by the final speed 1.0, so (vx, vy, vz) is its velocity.
            sl.sendParticles(ParticleTypes.SPLASH, px, py, pz, 0, vx, vy, vz, 1.0);
            if (i % 2 == 0) {
                // Only even-index drops add a falling-water particle, with slower motion than the
                // splash.
                sl.sendParticles(ParticleTypes.FALLING_WATER, px, py + 0.1, pz, 0, vx * 0.7, vy * 0.6, vz * 0.7, 1.0);
            }
        }
    }

    /**
     * Damage and caster are used only on the server, so nothing is synced to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Only the UUID comes back; the `caster` reference stays null after loading.
        if (compound.hasUUID("Caster")) this.casterId = compound.getUUID("Caster");
        damage = compound.getFloat("Damage");
        // Restoring the age lets a reloaded jet resume its sequence. Because the sprays test exact
        // ticks, sprays already past do not repeat.
        this.tickCount = compound.getInt("Age");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        if (this.casterId != null) compound.putUUID("Caster", this.casterId);
        compound.putFloat("Damage", damage);
        compound.putInt("Age", this.tickCount);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity pEntity) {
        return new ClientboundAddEntityPacket(this, pEntity);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // A transition time of 0 switches animations at once, and `predicate` picks the animation
        // each frame.
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<SeaSerpentJetEntity> state) {
        // `setAndContinue` keeps requesting the same animation each frame. `thenPlay` plays it
        // once rather than looping.
        return state.setAndContinue(RawAnimation.begin().thenPlay("animation.storm_serpent.flame_jet"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
