/* Stand-in for Minecraft's AbstractArrow: flies with drag and gravity, damages entities it hits by speed x base damage, sticks in blocks and despawns there after a minute. */
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    private double baseDamage = 2.0;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setNoPhysics(boolean noPhysics) {
        this.noPhysics = noPhysics;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround && !noPhysics) {
            tickDespawn();
            return;
        }
        inGround = false;
        if (!noPhysics) {
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hit.getType() != HitResult.Type.MISS) {
                onHit(hit);
                hasImpulse = true;
            }
            if (isRemoved() || inGround) {
                return;
            }
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
        Vec3 slowed = motion.scale(0.99);
        if (!isNoGravity() && !noPhysics) {
            slowed = slowed.add(0.0, -getDefaultGravity(), 0.0);
        }
        setDeltaMovement(slowed);
    }

    /** Counts time stuck in the ground; after 1200 ticks the arrow is removed. */
    protected void tickDespawn() {
        ++life;
        if (life >= 1200) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        double speed = getDeltaMovement().length();
        float damage = (float) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        Entity owner = getOwner();
        DamageSource source = owner instanceof LivingEntity living ? damageSources().mobAttack(living) : damageSources().generic();
        if (target.hurt(source, damage)) {
            if (target instanceof LivingEntity living) {
                doKnockback(living, source);
                doPostHurtEffects(living);
            }
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        Vec3 motion = getDeltaMovement();
        Vec3 back = motion.normalize().scale(0.05);
        Vec3 at = result.getLocation().subtract(back);
        setPos(at.x, at.y, at.z);
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    /** Extra knockback comes from the shooting weapon's enchantments; a stand-in arrow has none, so the hit's own knockback is all. */
    protected void doKnockback(LivingEntity target, DamageSource source) {
    }

    /** Hook for arrows that apply effects after a hit (tipped arrows); plain arrows do nothing more. */
    protected void doPostHurtEffects(LivingEntity target) {
    }

    /** Whether a player touching the stuck arrow may take it. */
    protected boolean tryPickup(Player player) {
        return pickup == Pickup.ALLOWED;
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
