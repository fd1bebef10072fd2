/*
 * Marks a polygon of ground points as a damage zone that pulses on the server until its lifetime
 * runs out. On the first tick it removes nearby marker entities and spawns a trace along each edge
 * and a marker at each vertex. Every pulse resolves the owner from its UUID, gathers living
 * entities in a box around the points, and damages those whose X/Z position lies inside the
 * polygon, skipping the owner and its allies. The point list, owner, lifetime and pulse damage are
 * saved and restored, and the entity is re-centred on its points after construction and after
 * loading.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BloodmarkZoneEntity extends Entity {
    /**
     * Pulses fire on ticks whose count is a multiple of 10; with a lifetime of 60 that is ticks
     * 10, 20, 30, 40, 50 and 60, because the pulse check runs before the discard check on the same
     * tick.
     */
    private static final int DAMAGE_INTERVAL = 10;

    /**
     * Polygon vertices in order: each point joins the next and the last wraps back to the first,
     * so this order defines the edges used for traces, for bounds and for the inside test.
     */
    private final List<Vec3> points = new ArrayList<>();
    /**
     * Resolved again on every pulse rather than held as an entity reference; null when the zone
     * was built without an owner.
     */
    private UUID ownerUuid;
    private int lifetime;
    private float damagePerPulse;

    public BloodmarkZoneEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public BloodmarkZoneEntity(Level level, LivingEntity owner, List<Vec3> points, int lifetime, float damagePerPulse) {
        this(ModEntityTypes.BLOODMARK_ZONE.get(), level);

        this.ownerUuid = owner != null ? owner.getUUID() : null;
        this.points.addAll(points);
        this.lifetime = lifetime;
        this.damagePerPulse = damagePerPulse;
        // Places the entity at the average of its points so its own position sits among the marked
        // vertices.
        this.updateCenter();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        // Visuals, damage and expiry all run only on the server.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Boundary entities are spawned once, on the tick where tickCount is 1.
        if (this.tickCount == 1) {
            this.spawnBoundaryVisuals(serverLevel);
        }

        if (this.tickCount % DAMAGE_INTERVAL == 0) {
            this.pulseDamage(serverLevel);
        }
        if (this.tickCount >= this.lifetime) {
            this.discard();
        }
    }

    private void spawnBoundaryVisuals(ServerLevel serverLevel) {
        // With fewer than four points no visuals are spawned; pulseDamage uses the same threshold.
        if (this.points.size() < 4) {
            return;
        }

        // Marker entities already within the zone's bounds, widened by 1.5 blocks on each axis,
        // are discarded before this zone adds its own.
        this.clearExistingMarkers(serverLevel);
        for (int i = 0; i < this.points.size(); i++) {
            Vec3 start = this.points.get(i);
            Vec3 end = this.points.get((i + 1) % this.points.size());
            // Traces are given 10 ticks more than the zone's lifetime, while vertex markers get
            // exactly the zone's lifetime.
            serverLevel.addFreshEntity(new BloodmarkTraceEntity(serverLevel, start, end, this.lifetime + 10));
        }
        for (Vec3 point : this.points) {
            serverLevel.addFreshEntity(new BloodmarkMarkerEntity(serverLevel, point.x, point.y, point.z, this.lifetime));
        }
    }

    private void clearExistingMarkers(ServerLevel serverLevel) {
        AABB area = this.buildBounds().inflate(1.5D, 1.5D, 1.5D);
        List<BloodmarkMarkerEntity> markers = serverLevel.getEntitiesOfClass(BloodmarkMarkerEntity.class, area);
        for (BloodmarkMarkerEntity marker : markers) {
            marker.discard();
        }
    }

    private void pulseDamage(ServerLevel serverLevel) {
        if (this.points.size() < 4) {
            return;
        }

        // If the owner cannot be found or is not a LivingEntity this is null; then no target is
        // skipped, and the zone itself is passed as the attacker in the damage source.
        LivingEntity owner = this.getOwnerEntity(serverLevel);
        AABB area = this.buildBounds();
        // The box is only a coarse filter; isInsidePolygonXZ decides who is really inside.
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, area);

        for (LivingEntity target : targets) {
            if (owner != null && (target == owner || target.isAlliedTo(owner))) {
                continue;
            }
            // Only X and Z are tested, so any height inside the bounds box counts as inside.
            if (!this.isInsidePolygonXZ(target.position())) {
                continue;
            }
            DamageSources.applyDamage(target, this.damagePerPulse,
                    ModSpells.BLOODMARK.get().getDamageSource(this, owner != null ? owner : this));
            this.spawnHitVfx(serverLevel, target);
        }
    }

    private void spawnHitVfx(ServerLevel serverLevel, LivingEntity target) {
        double x = target.getX();
        double y = target.getY() + target.getBbHeight() * 0.5F;
        double z = target.getZ();

        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, x, y, z, 16, 0.25D, 0.35D, 0.25D, 0.04D, true);
        serverLevel.sendParticles(new BlastwaveParticleOptions(0.82F, 0.12F, 0.16F, 0.75F), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    private LivingEntity getOwnerEntity(ServerLevel level) {
        if (this.ownerUuid == null) {
            return null;
        }

        Entity entity = level.getEntity(this.ownerUuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Box around all points; for corners at X 0..4 and Z 0..4 with Y 64 it yields X 0..4, Y
     * 63..67, Z 0..4.
     */
    private AABB buildBounds() {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        for (Vec3 point : this.points) {
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            minZ = Math.min(minZ, point.z);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
            maxZ = Math.max(maxZ, point.z);
        }

        // Extend the box one block below and three blocks above the marked points.
        return new AABB(minX, minY - 1.0D, minZ, maxX, maxY + 3.0D, maxZ);
    }

    /**
     * Even-odd ray test in the XZ plane: each edge that straddles the point's Z and crosses it to
     * the right flips the result. For the square (0,0),(4,0),(4,4),(0,4) and point (2,2), only the
     * edge at X 4 flips it, so the result is true.
     */
    private boolean isInsidePolygonXZ(Vec3 point) {
        boolean inside = false;
        int j = this.points.size() - 1;
        double x = point.x;
        double z = point.z;

        for (int i = 0; i < this.points.size(); i++) {
            Vec3 pi = this.points.get(i);
            Vec3 pj = this.points.get(j);

            // The tiny 1.0E-7 added to the denominator shifts the computed crossing X only
            // negligibly.
            boolean intersect = ((pi.z > z) != (pj.z > z))
                    && (x < (pj.x - pi.x) * (z - pi.z) / ((pj.z - pi.z) + 1.0E-7D) + pi.x);
            if (intersect) {
                inside = !inside;
            }

            j = i;
        }

        return inside;
    }

    /**
     * Centre is the plain average of the vertices, so the square above gives X 2, Z 2.
     */
    private void updateCenter() {
        if (this.points.isEmpty()) {
            return;
        }

        Vec3 sum = Vec3.ZERO;
        for (Vec3 point : this.points) {
            sum = sum.add(point);
        }
        Vec3 center = sum.scale(1.0D / this.points.size());
        this.setPos(center.x, center.y, center.z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Points are rebuilt from the numbered Point tags in index order, which keeps the edge
        // order that addAdditionalSaveData wrote.
        this.points.clear();
        int pointCount = compound.getInt("PointCount");
        for (int i = 0; i < pointCount; i++) {
            CompoundTag pointTag = compound.getCompound("Point" + i);
            this.points.add(new Vec3(
                    pointTag.getDouble("X"),
                    pointTag.getDouble("Y"),
                    pointTag.getDouble("Z")));
        }

        this.ownerUuid = compound.hasUUID("Owner") ? compound.getUUID("Owner") : null;
        this.lifetime = compound.getInt("Lifetime");
        this.damagePerPulse = compound.getFloat("DamagePerPulse");
        // Re-centres the entity on the loaded points.
        this.updateCenter();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        // The count is written first so reading knows how many PointN tags to expect.
        compound.putInt("PointCount", this.points.size());
        for (int i = 0; i < this.points.size(); i++) {
            Vec3 point = this.points.get(i);
            CompoundTag pointTag = new CompoundTag();
            pointTag.putDouble("X", point.x);
            pointTag.putDouble("Y", point.y);
            pointTag.putDouble("Z", point.z);
            compound.put("Point" + i, pointTag);
        }

        if (this.ownerUuid != null) {
            compound.putUUID("Owner", this.ownerUuid);
        }
        compound.putInt("Lifetime", this.lifetime);
        compound.putFloat("DamagePerPulse", this.damagePerPulse);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
