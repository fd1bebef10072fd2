/* Stand-in for Legendary Monsters' SoulPillarEntity: after a warmup a soul pillar erupts for its life ticks, hurting each living entity inside it once. */
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulPillarEntity extends Entity {
    private final Set<UUID> hit = new HashSet<>();
    private int warmupDelayTicks;
    private int lifeTicks = 20;
    private LivingEntity caster;
    private UUID casterUUID;
    private float damage;
    private boolean red;

    public SoulPillarEntity(EntityType<? extends SoulPillarEntity> type, Level level) {
        super(type, level);
    }

    public SoulPillarEntity(Level level, double x, double y, double z, float yRot, int warmupDelayTicks, LivingEntity caster, int lifeTicks, float damage, boolean red) {
        this(ModEntities.SOUL_PILLAR.get(), level, x, y, z, yRot, warmupDelayTicks, caster, lifeTicks, damage, red);
    }

    protected SoulPillarEntity(EntityType<? extends SoulPillarEntity> type, Level level, double x, double y, double z, float yRot,
                               int warmupDelayTicks, LivingEntity caster, int lifeTicks, float damage, boolean red) {
        this(type, level);
        setPos(x, y, z);
        setYRot(yRot * (180F / (float) Math.PI));
        this.warmupDelayTicks = warmupDelayTicks;
        this.caster = caster;
        this.casterUUID = caster == null ? null : caster.getUUID();
        this.lifeTicks = lifeTicks;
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

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks >= 0) {
            return;
        }
        if (!level().isClientSide && damage > 0.0F) {
            LivingEntity owner = getCaster();
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                if (target != owner && target.isAlive() && (owner == null || !owner.isAlliedTo(target)) && hit.add(target.getUUID())) {
                    target.hurt(owner != null ? damageSources().mobAttack(owner) : damageSources().magic(), damage);
                }
            }
        }
        if (--lifeTicks <= 0) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        tag.putInt("Life", lifeTicks);
        tag.putFloat("Damage", damage);
        tag.putBoolean("Red", red);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        lifeTicks = tag.getInt("Life");
        damage = tag.getFloat("Damage");
        red = tag.getBoolean("Red");
    }
}
