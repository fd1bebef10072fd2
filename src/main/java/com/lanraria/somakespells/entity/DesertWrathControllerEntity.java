/*
 * Runs on the server only. It spawns `amount` cursed sandstorms on tick 1 and each tick pins them
 * to a ring of radius 3 around the owner, rotating 0.1 radians per tick. Every fifth sandstorm
 * tick, each sandstorm hurts the first living, non-allied entity in its box and is then discarded.
 * The controller follows the owner. It removes itself and every sandstorm it tracks when the owner
 * is missing or dead, or when the duration runs out. Owner and list exist only in memory: the save
 * methods write nothing, so a reloaded controller has a null owner and removes itself on its first
 * tick.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.lanraria.somakespells.registries.ModSpells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DesertWrathControllerEntity extends Entity {
    private LivingEntity owner;
    private float damage;
    private int duration; // 持续时间 tick
    private int amount;
    
    /**
     * The list is owned by this controller. Dead sandstorms stay in it and are skipped, so index i
     * keeps its fixed slot on the ring.
     */
    private List<Cursed_Sandstorm_Entity> sandstorms = new ArrayList<>();
    /**
     * Measured in radians and grows 0.1 per tick, so one full revolution takes 2π / 0.1 ≈ 63
     * ticks.
     */
    private float angle = 0;

    public DesertWrathControllerEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public DesertWrathControllerEntity(EntityType<?> entityType, Level level, LivingEntity owner, float damage, int duration, int amount) {
        this(entityType, level);
        this.owner = owner;
        this.damage = damage;
        this.duration = duration;
        this.amount = amount;
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {}

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        // Owner is null for entities made by the type-only constructor or loaded from a save,
        // since the owner is never stored.
        if (owner == null || !owner.isAlive()) {
            discardSandstorms();
            this.discard();
            return;
        }

        // This check runs before spawning, so with a duration of 1 or less no sandstorms are ever
        // created.
        if (this.tickCount >= this.duration) {
            discardSandstorms();
            this.discard();
            return;
        }

        // 初始化生成
        if (this.tickCount == 1) {
            // Sandstorms are created only on tick 1 and never replaced. Each one is added to the
            // world and to the list the ring logic iterates.
            for (int i = 0; i < amount; i++) {
                Cursed_Sandstorm_Entity sand = new Cursed_Sandstorm_Entity(this.level(), owner);
                sand.setDamage(this.damage); // 设置伤害
                sand.setUp(10);
                this.level().addFreshEntity(sand);
                sandstorms.add(sand);
            }
        }

        // 绕圈逻辑
        angle += 0.1f; // 旋转速度
        float radius = 3.0f; // 旋转半径

        for (int i = 0; i < sandstorms.size(); i++) {
            Cursed_Sandstorm_Entity sand = sandstorms.get(i);
            if (!sand.isAlive()) continue;

            // The full circle is split by `amount`, so amount 4 gives offsets 0, π/2, π and 3π/2.
            float offset = (float) (2 * Math.PI * i / amount);
            float currentAngle = angle + offset;
            
            double x = owner.getX() + Math.cos(currentAngle) * radius;
            double z = owner.getZ() + Math.sin(currentAngle) * radius;
            // 与施法者保持同一高度
            double y = owner.getY();

            sand.setPos(x, y, z);
            sand.setDeltaMovement(Vec3.ZERO); // 锁定位移
            // 强制修正缓存的power字段，防止其反推运动
            sand.setPower(Vec3.ZERO);

            // 每5tick造成一次伤害
            if (sand.tickCount % 5 == 0 && !this.level().isClientSide) {
                // The timer is each sandstorm's own tickCount, not the controller's. Targets are
                // searched in the sandstorm's box grown by 0.5.
                List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, 
                    sand.getBoundingBox().inflate(0.5));
                for (LivingEntity target : targets) {
                    if (target != owner && !target.isAlliedTo(owner)) {
                        // The damage source names the sandstorm as the direct entity and the owner
                        // as the responsible one.
                        target.hurt(ModSpells.DESERT_WRATH.get().getDamageSource(sand, owner), this.damage);
                        // 命中后销毁沙暴，每个沙暴只命中一个目标
                        sand.discard();
                        break;
                    }
                }
            }
        }
        // 核心跟随
        this.setPos(owner.position());
    }

    /**
     * Discards only the sandstorms that are still alive, then empties the list so later passes
     * find nothing.
     */
    private void discardSandstorms() {
        for (Cursed_Sandstorm_Entity sand : sandstorms) {
            if (sand.isAlive()) {
                sand.discard();
            }
        }
        sandstorms.clear();
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
