/*
 * Places a short-lived marker on a living target that follows it for WARMUP_TICKS and then applies
 * a mob effect with a coloured blastwave and a sound. Only the server instance holds the effect
 * and its settings. Clients receive the target id and colour through synced data, follow the
 * target, and discard their copy just after warm-up. An instance loaded from save data with a
 * Color key becomes a standalone visual that lasts only until warm-up ends. Nothing is written
 * back to save data.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ElementalChargeBeamEntity extends Entity {
    public static final int WARMUP_TICKS = 15;

    private static final int DEFAULT_COLOR = 0xFFFFFF;
    /**
     * The stored colour is always masked to 24 bits.
     */
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(ElementalChargeBeamEntity.class, EntityDataSerializers.INT);
    /**
     * A value of -1 means no target.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(ElementalChargeBeamEntity.class, EntityDataSerializers.INT);

    @Nullable
    private LivingEntity activationTarget;
    @Nullable
    private Holder<MobEffect> activationEffect;
    private int effectDuration;
    private int effectAmplifier;
    private boolean activated;
    /**
     * Set only by readAdditionalSaveData when a Color key is present.
     */
    private boolean standaloneVisual;

    public ElementalChargeBeamEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * The target id is synced, and the entity starts on the target's position.
     */
    public ElementalChargeBeamEntity(ServerLevel level, LivingEntity target, Holder<MobEffect> effect, int duration, int amplifier, int color) {
        this(ModEntityTypes.ELEMENTAL_CHARGE_BEAM.get(), level);
        this.activationTarget = target;
        this.activationEffect = effect;
        this.effectDuration = duration;
        this.effectAmplifier = amplifier;
        this.entityData.set(TARGET_ID, target.getId());
        this.setColor(color);
        this.moveTo(target.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(COLOR, DEFAULT_COLOR);
        builder.define(TARGET_ID, -1);
    }

    @Override
    public void tick() {
        super.tick();
        // Both sides copy the target's position every tick.
        LivingEntity target = this.resolveTarget();
        if (target != null) {
            this.setPos(target.getX(), target.getY(), target.getZ());
        }

        if (this.level().isClientSide) {
            // Clients discard their copy at tick 17, one tick after the server.
            if (this.tickCount > WARMUP_TICKS + 1) {
                this.discard();
            }
            return;
        }

        if (target == null) {
            // Without a target, an entity that is not a standalone visual goes at once; a
            // standalone visual stays until after tick 15.
            if (!this.standaloneVisual || this.tickCount > WARMUP_TICKS) {
                this.discard();
            }
            return;
        }

        // If the target dies or is removed, the entity is discarded without applying the effect.
        if (target.isRemoved() || !target.isAlive()) {
            this.discard();
            return;
        }

        // The flag ensures activation happens once, on tick 15; the discard below follows on tick
        // 16.
        if (!this.activated && this.tickCount >= WARMUP_TICKS) {
            this.activated = true;
            this.activateCharge((ServerLevel) this.level(), target);
        }

        if (this.tickCount > WARMUP_TICKS) {
            this.discard();
        }
    }

    @Nullable
    private LivingEntity resolveTarget() {
        // The server uses its stored reference. Otherwise the synced id is looked up, and -1 or a
        // non-living entity gives null.
        if (!this.level().isClientSide && this.activationTarget != null) {
            return this.activationTarget;
        }
        Entity target = this.level().getEntity(this.entityData.get(TARGET_ID));
        return target instanceof LivingEntity livingTarget ? livingTarget : null;
    }

    private void activateCharge(ServerLevel level, LivingEntity target) {
        // Without an effect, nothing happens, not even particles or sound.
        if (this.activationEffect == null) {
            return;
        }

        target.addEffect(new MobEffectInstance(this.activationEffect, this.effectDuration, this.effectAmplifier, false, false, true));
        int color = this.getColor();
        // The colour is split into channels from 0 to 1. Example: 0xFF8000 gives 1.0, about 0.502,
        // and 0.0.
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(red, green, blue, 2.5F), target.getX(), target.getY() + 0.08D, target.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        // A null player means every nearby player hears the sound.
        level.playSound(null, target.blockPosition(), SoundRegistry.SUNBEAM_IMPACT.get(), SoundSource.PLAYERS, 1.4F, 1.1F);
    }

    public int getColor() {
        return this.entityData.get(COLOR) & 0xFFFFFF;
    }

    private void setColor(int color) {
        this.entityData.set(COLOR, color & 0xFFFFFF);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        if (!compound.contains("Color")) {
            return;
        }

        this.standaloneVisual = true;
        if (compound.contains("Color", net.minecraft.nbt.Tag.TAG_ANY_NUMERIC)) {
            this.setColor(compound.getInt("Color"));
        } else if (compound.contains("Color", net.minecraft.nbt.Tag.TAG_STRING)) {
            Integer color = parseHexColor(compound.getString("Color"));
            if (color != null) {
                this.setColor(color);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    @Nullable
    private static Integer parseHexColor(String value) {
        // One "#", "0x" or "0X" prefix is stripped after trimming. One to six hex digits must
        // remain. Example: "#FF8000" gives 16744448, while "0x" alone is empty and gives null.
        String hex = value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }

        if (hex.isEmpty() || hex.length() > 6) {
            return null;
        }

        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
