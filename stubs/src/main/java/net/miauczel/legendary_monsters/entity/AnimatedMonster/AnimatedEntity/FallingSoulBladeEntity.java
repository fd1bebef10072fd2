/* Stand-in for Legendary Monsters' FallingSoulBladeEntity: after a warmup a soul blade falls and strikes (hurting living entities under it once at animation tick 10), then disappears. */
package net.miauczel.legendary_monsters.entity.AnimatedMonster.AnimatedEntity;

import java.util.UUID;

import net.miauczel.legendary_monsters.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FallingSoulBladeEntity extends Entity {
    private static final int STRIKE_TICK = 10;
    private static final int END_TICK = 25;
    public int AnimationTicks;
    private int warmupDelayTicks;
    private LivingEntity caster;
    private UUID casterUUID;
    private float damage;
    private boolean red;

    public FallingSoulBladeEntity(EntityType<? extends FallingSoulBladeEntity> type, Level level) {
        super(type, level);
    }

    public FallingSoulBladeEntity(Level level, double x, double y, double z, float yRot, int warmupDelayTicks, LivingEntity caster, float damage, boolean red) {
        this(ModEntities.FALLING_SOUL_BLADE.get(), level);
        setPos(x, y, z);
        setYRot(yRot * (180F / (float) Math.PI));
        this.warmupDelayTicks = warmupDelayTicks;
        this.caster = caster;
        this.casterUUID = caster == null ? null : caster.getUUID();
        this.damage = damage;
        this.red = red;
    }

    public LivingEntity getCaster() {
        if (caster == null && casterUUID != null && level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(casterUUID) instanceof LivingEntity living) {
            caster = living;
        }
        return caster;
    }

    public float getDamage() {
        return damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks >= 0) {
            return;
        }
        ++AnimationTicks;
        if (AnimationTicks == STRIKE_TICK && !level().isClientSide) {
            LivingEntity owner = getCaster();
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                if (target != owner && target.isAlive() && (owner == null || !owner.isAlliedTo(target))) {
                    target.hurt(owner != null ? damageSources().mobAttack(owner) : damageSources().magic(), damage);
                }
            }
        }
        if (AnimationTicks >= END_TICK) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        tag.putFloat("Damage", damage);
        tag.putBoolean("Red", red);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        damage = tag.getFloat("Damage");
        red = tag.getBoolean("Red");
    }
}
