/* Stand-in for L_Ender's Cataclysm's Phantom_Arrow_Entity: a ghostly arrow that flies without gravity and cannot be picked up. */
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class Phantom_Arrow_Entity extends AbstractArrow {
    private static final int LIFETIME = 200;
    private int groundTicks;

    public Phantom_Arrow_Entity(EntityType<? extends Phantom_Arrow_Entity> type, Level level) {
        super(type, level);
        setNoGravity(true);
        pickup = Pickup.DISALLOWED;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount >= LIFETIME) {
            discard();
        }
    }

    /** Stuck phantom arrows fade quickly instead of lying around for a minute. */
    @Override
    protected void tickDespawn() {
        super.tickDespawn();
        if (++groundTicks >= 20) {
            discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = getOwner();
        return super.canHitEntity(target) && !(owner != null && owner.isAlliedTo(target));
    }
}
