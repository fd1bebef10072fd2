/*
 * Short-lived flaming slash that sticks to its caster for its whole life and burns nearby living
 * entities in front of it. The constructor places it at the caster and stores the damage. Each
 * tick it moves with the owner. On the server it then damages each new non-allied target in a box
 * ahead of it, at most once per target, and sends flame particles. It disappears when its age runs
 * out or when anti-magic touches it.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class IncineratorSlashEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Damage is kept in synced entity data, so the value set on the server is also held by
     * clients. It defaults to 10 until setDamage is called.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.defineId(IncineratorSlashEntity.class, EntityDataSerializers.FLOAT);

    private int maxAge = 20; // exist 1 second
    private int age;
    /**
     * UUIDs of targets already hurt by this slash. This keeps a target that stays in the box from
     * being hit again on later ticks.
     */
    private final Set<UUID> hitEntities = new HashSet<>();

    public IncineratorSlashEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
    }

    public IncineratorSlashEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntityTypes.INCINERATOR_SLASH.get(), level);
        setOwner(owner);
        setDamage(damage);
        Vec3 look = owner.getLookAngle();
        // The starting spot is at 60% of eye height, half a block ahead. The first tick moves it
        // 1.5 blocks ahead.
        setPos(owner.position().add(0, owner.getEyeHeight() * 0.6, 0).add(look.scale(0.5)));
        setYRot(owner.getYRot());
        setXRot(owner.getXRot());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_DAMAGE, 10.0F);
    }

    public void setDamage(float damage) {
        this.entityData.set(DATA_DAMAGE, damage);
    }

    public float getDamage() {
        return this.entityData.get(DATA_DAMAGE);
    }

    @Override
    public void tick() {
        super.tick();
        
        // The post-increment lets ticks with age 0 to 19 run. On the 21st tick age reads 20, so
        // the slash is removed before it moves or deals damage. It acts on 20 ticks in all.
        if (age++ >= maxAge) {
            discard();
            return;
        }

        Entity owner = getOwner();
        // With no owner, the slash keeps its last position and rotation.
        if (owner != null) {
            // Follow owner's position and rotation
            Vec3 ownerPos = owner.position().add(0, owner.getEyeHeight() * 0.6, 0);
            Vec3 look = Vec3.directionFromRotation(owner.getXRot(), owner.getYRot());
            setPos(ownerPos.add(look.scale(1.5)));
            setYRot(owner.getYRot());
            setXRot(owner.getXRot());
        }

        if (!level().isClientSide) {
            // Area damage
            Vec3 look = Vec3.directionFromRotation(getXRot(), getYRot());
            Vec3 center = position().add(look.scale(1.0));
            
            // Check collision in front of us
            AABB area = getBoundingBox().inflate(2.0, 1.0, 2.0).move(look.scale(1.0));
            List<LivingEntity> targets = level().getEntitiesOfClass(LivingEntity.class, area);
            
            for (LivingEntity target : targets) {
                boolean isAlly = owner != null && target.isAlliedTo(owner);
                if (target != owner && !isAlly && !hitEntities.contains(target.getUUID())) {
                    // Damage is credited to the owner, or to the slash itself if there is no
                    // owner. A UUID is recorded only when hurt succeeds, so a target that blocked
                    // the hit can be tried again next tick.
                    if (target.hurt(ModSpells.INCINERATOR_SLASH.get().getDamageSource(this, owner != null ? owner : this), getDamage())) {
                        hitEntities.add(target.getUUID());
                        // Clearing the hurt cooldown lets other damage land on the target right
                        // away.
                        target.invulnerableTime = 0;
                    }
                }
            }

            // Age has already been incremented here, so bursts fire at ages 2, 4 … 20, ten times
            // per slash.
            if (age % 2 == 0) {
                ((ServerLevel)level()).sendParticles(ParticleTypes.FLAME, center.x, center.y, center.z, 5, 1.0, 0.5, 1.0, 0.1);
            }
        }
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic removes the slash at once, with no damage or particles.
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Restoring Age keeps the remaining lifetime after a reload. Damage is written back into
        // the synced field.
        this.age = compound.getInt("Age");
        this.setDamage(compound.getFloat("Damage"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putInt("Age", this.age);
        compound.putFloat("Damage", this.getDamage());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
