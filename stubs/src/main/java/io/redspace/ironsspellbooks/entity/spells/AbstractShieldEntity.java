/* Stand-in for Iron's Spells 'n Spellbooks's AbstractShieldEntity: a spell shield with health, made of parts that take hits for it. */
package io.redspace.ironsspellbooks.entity.spells;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import javax.annotation.Nullable;

public abstract class AbstractShieldEntity extends Entity {
    private float health = 1f;
    /** Set when the shield was hit; subclasses clear it each tick. */
    protected boolean hurtThisTick;

    public AbstractShieldEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /** Damage that reached the shield (through one of its parts) at loc. */
    public abstract void takeDamage(DamageSource source, float amount, @Nullable Vec3 loc);

    protected abstract void createShield();

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /** The shield breaks and is removed. */
    protected void destroy() {
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && health <= 0) {
            destroy();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        takeDamage(source, amount, position());
        hurtThisTick = true;
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        health = tag.getFloat("Health");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }
}
