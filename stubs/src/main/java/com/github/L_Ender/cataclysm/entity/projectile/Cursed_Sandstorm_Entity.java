/* Stand-in for L_Ender's Cataclysm's Cursed_Sandstorm_Entity: a sandstorm that rises for a while, then drifts under its power and hurts living entities it touches. */
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Cursed_Sandstorm_Entity extends Projectile {
    private static final int LIFETIME = 300;
    private float damage = 5.0F;
    private int up;
    private Vec3 power = Vec3.ZERO;

    public Cursed_Sandstorm_Entity(EntityType<? extends Cursed_Sandstorm_Entity> type, Level level) {
        super(type, level);
    }

    public Cursed_Sandstorm_Entity(Level level, LivingEntity owner) {
        this(ModEntities.CURSED_SANDSTORM.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Ticks during which the sandstorm rises before it starts drifting. */
    public void setUp(int up) {
        this.up = up;
    }

    public void setPower(Vec3 power) {
        this.power = power;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (up > 0) {
            --up;
            setDeltaMovement(new Vec3(0.0, 0.1, 0.0));
        } else {
            setDeltaMovement(getDeltaMovement().add(power));
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (!level().isClientSide) {
            if (tickCount % 10 == 0) {
                Entity owner = getOwner();
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                    if (target != owner && target.isAlive() && !(owner != null && owner.isAlliedTo(target))) {
                        target.hurt(owner instanceof LivingEntity living ? damageSources().mobAttack(living) : damageSources().magic(), damage);
                    }
                }
            }
            if (tickCount >= LIFETIME) {
                discard();
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putInt("Up", up);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        up = tag.getInt("Up");
    }
}
