/*
 * A wave effect entity that, on the server each tick, adds a forward push along its yaw that fades
 * as its lifespan nears its max ticks.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.Wave_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BigWaveEntity extends Wave_Entity {
    public BigWaveEntity(EntityType<? extends Wave_Entity> type, Level level) {
        super(type, level);
    }

    /**
     * Lifespan starts at 0, so the push begins at full strength.
     */
    public BigWaveEntity(Level level, LivingEntity shooter, int sustainTime, float damage) {
        this(ModEntityTypes.BIG_WAVE.get(), level);
        this.setOwner(shooter);
        this.setMaxTicks(sustainTime);
        this.setDamage(damage);
        this.setLifespan(0);
    };

    public float maxUpStep() {
        return 4;
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            float part_ticks = 1f * getMaxTicks();
            // With max ticks 40 and lifespan 10, scale is 0.75 and the push is 0.75·0.75·0.2 ≈
            // 0.11 per tick.
            float scale = 1f - this.getLifespan() / part_ticks;
            // Without this, squaring a negative scale would make the push grow again past the end.
            scale = Math.max(scale, 0f);
            Vec3 boostVec = new Vec3(0, 0, scale * scale * 0.2f).yRot((float) Math.toRadians(-getYRot()));
            this.setDeltaMovement(this.getDeltaMovement().add(boostVec));
        }
    }
}
