/*
 * Steers a phantom dagger on the server and applies its spell damage through a swept hit test
 * rather than contact. Each server tick it first picks a velocity, either homing on a chosen
 * target or orbiting the caster. The superclass then moves it, and afterwards every qualifying
 * living entity whose padded box the old-to-new segment touched is damaged. canAttack is the
 * single gate for both targeting and hitting. It combines per-dagger limits with hit maps that
 * setCastBudget can replace, so daggers handed the same maps share one cast-wide budget. The
 * dagger is discarded as soon as its caster is missing, dead or in another level.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.ThrownPhantomDaggerEntity;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SoulReprisalDaggerEntity extends ThrownPhantomDaggerEntity {
    private static final EntityDataAccessor<Float> SPELL_DAMAGE = SynchedEntityData.defineId(
            SoulReprisalDaggerEntity.class,
            EntityDataSerializers.FLOAT
    );
    private static final EntityDataAccessor<Integer> LIFETIME_TICKS = SynchedEntityData.defineId(
            SoulReprisalDaggerEntity.class,
            EntityDataSerializers.INT
    );
    /**
     * UUIDs this dagger has damaged; each target is hit at most once per dagger, and the dagger
     * stops after 32 distinct targets.
     */
    private final Set<UUID> hitEntities = new HashSet<>();
    /**
     * Hit counts per target; this is a private map until setCastBudget stores the caller's maps as
     * given.
     */
    private Map<UUID, Integer> castHits = new HashMap<>();
    private Map<UUID, Long> lastHits = new HashMap<>();
    private LivingEntity attackTarget;
    /**
     * Ticks left during which steering is skipped after a hit.
     */
    private int passTicks;

    public void setCastBudget(Map<UUID, Integer> hits, Map<UUID, Long> lastHits) {
        this.castHits = hits;
        this.lastHits = lastHits;
    }

    /**
     * Requires a living caster and a living, non-spectator target that is not the owner and not
     * allied either way. Friendly fire must not apply, the target must be within 10 blocks of the
     * caster (100 squared) and in its sight, and it must not have been hit by this dagger yet. The
     * dagger must be under 32 hits, the shared map under 64 targets (listed ones still pass), the
     * target under 2 hits, and 10 ticks must have passed since its last hit. The −100 default lets
     * never-hit targets through; a target hit at tick 500 qualifies again at 510.
     */
    private boolean canAttack(LivingEntity entity) {
        Entity owner = this.getOwner();
        return owner instanceof LivingEntity caster
            && caster.isAlive()
            && entity.isAlive()
            && !entity.isSpectator()
            && entity != owner
            && !entity.isAlliedTo(owner)
            && !owner.isAlliedTo(entity)
            && !DamageSources.isFriendlyFireBetween(owner, entity)
            && owner.distanceToSqr(entity) <= 100
            && caster.hasLineOfSight(entity)
            && !this.hitEntities.contains(entity.getUUID())
            && this.hitEntities.size() < 32
            && (this.castHits.containsKey(entity.getUUID()) || this.castHits.size() < 64)
            && this.castHits.getOrDefault(entity.getUUID(), 0) < 2
            && this.level().getGameTime() - this.lastHits.getOrDefault(entity.getUUID(), -100L) >= 10;
    }

    @Override
    public void tick() {
        // Start of the swept segment, taken before super.tick moves the dagger.
        Vec3 oldPos = this.position();
        if (!this.level().isClientSide) {
            // Checked before steering so a dagger whose caster is gone never moves or hits again.
            if (!(this.getOwner() instanceof LivingEntity caster) || !caster.isAlive() || caster.level() != this.level()) {
                this.discard();
                return;
            }
            this.setNoPhysics(true);
            this.setNoGravity(true);
            // For the first 6 ticks no velocity is set here, so the dagger keeps whatever motion
            // it already has.
            if (this.tickCount >= 6) {
                if (this.passTicks > 0) {
                    this.passTicks--;
                } else {
                    // A target that stops qualifying (range, sight or budget) is dropped before
                    // the dagger moves toward it.
                    if (this.attackTarget != null && !this.canAttack(this.attackTarget)) {
                        this.attackTarget = null;
                    }
                    // New searches run only on ticks where tickCount + id is a multiple of 4, so
                    // daggers spread their scans across ticks.
                    if (this.attackTarget == null && (this.tickCount + this.getId()) % 4 == 0) {
                        List<LivingEntity> targets = this.level().getEntitiesOfClass(
                                LivingEntity.class,
                                caster.getBoundingBox().inflate(10.0),
                                this::canAttack
                        );
                        // Candidates are sorted nearest to the caster first, and the index
                        // floorMod(id, min(size, 12)) spreads daggers over the 12 nearest. For
                        // example, with 5 candidates a dagger with id 17 takes index 2, the third
                        // nearest.
                        targets.sort(Comparator.comparingDouble(caster::distanceToSqr));
                        this.attackTarget = targets.isEmpty()
                                ? null
                                : targets.get(Math.floorMod(this.getId(), Math.min(targets.size(), 12)));
                    }
                    if (this.attackTarget != null) {
                        Vec3 toTarget = this.attackTarget.getBoundingBox().getCenter().subtract(this.position());
                        // Heads for the target's centre at up to 1.35 blocks per tick; closer than
                        // 1.1 blocks it uses distance plus 0.25, so 0.5 away gives 0.75.
                        this.setDeltaMovement(toTarget.normalize().scale(Math.min(1.35, toTarget.length() + 0.25)));
                    } else {
                        // With no target it eases toward a point circling 1.6 blocks around the
                        // caster, 1.2 above its feet. The angle advances 0.16 rad per tick and is
                        // offset by id so daggers spread out, and the velocity is a quarter of the
                        // remaining gap.
                        Vec3 center = caster.position().add(0.0, 1.0, 0.0);
                        double angle = this.tickCount * 0.16 + this.getId();
                        Vec3 orbit = center.add(Math.cos(angle) * 1.6, 0.2, Math.sin(angle) * 1.6);
                        this.setDeltaMovement(orbit.subtract(this.position()).scale(0.25));
                    }
                }
            }
        }

        super.tick();

        // Hits start one tick after steering does, and only while the dagger still exists after
        // super.tick.
        if (!this.level().isClientSide && !this.isRemoved() && this.tickCount > 6) {
            Vec3 newPos = this.position();
            for (LivingEntity entity : this.level().getEntitiesOfClass(
                    LivingEntity.class,
                    new AABB(oldPos, newPos).inflate(0.6),
                    this::canAttack)) {
                // Hits when the segment starts inside the padded victim box or crosses it.
                // canAttack is checked again because earlier hits in this loop update the maps and
                // caps.
                AABB victimBox = entity.getBoundingBox().inflate(0.4);
                if (canAttack(entity)
                        && (victimBox.contains(oldPos) || !victimBox.clip(oldPos, newPos).isEmpty())
                        && DamageSources.applyDamage(
                                entity,
                                this.getDamage(),
                                ModSpells.SOUL_REPRISAL.get().getDamageSource(this, this.getOwner())
                        )) {
                    // Records the hit in all three structures, then clears the target and pauses
                    // steering for 3 ticks so no new velocity is set right after the victim.
                    this.hitEntities.add(entity.getUUID());
                    this.castHits.merge(entity.getUUID(), 1, Integer::sum);
                    this.lastHits.put(entity.getUUID(), this.level().getGameTime());
                    this.attackTarget = null;
                    this.passTicks = 3;
                }
            }
        }
    }

    /**
     * Returns false, so daggers are not written with chunk data.
     */
    public boolean shouldBeSaved() {
        return false;
    }

    public SoulReprisalDaggerEntity(EntityType<? extends ThrownPhantomDaggerEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SPELL_DAMAGE, 0.0F);
        // Lifetime is 112 until setLifetimeTicks changes it; spell damage stays 0 until
        // setSpellDamage is called.
        builder.define(LIFETIME_TICKS, 112);
    }

    public void setSpellDamage(float damage) {
        this.entityData.set(SPELL_DAMAGE, damage);
    }

    public void setLifetimeTicks(int lifetimeTicks) {
        this.entityData.set(LIFETIME_TICKS, lifetimeTicks);
    }

    public int getLessLifeTicks() {
        // 100 plus the return tick minus the lifetime, rounded; with the default lifetime of 112
        // this is the return tick minus 12.
        return Math.round(100.0F + this.getReturnTick() - this.entityData.get(LIFETIME_TICKS));
    }

    protected float getDamage() {
        return this.entityData.get(SPELL_DAMAGE);
    }

    /**
     * Does nothing; damage in this class comes only from the swept check in tick.
     */
    protected void onHitEntity(EntityHitResult result) {
    }
}
