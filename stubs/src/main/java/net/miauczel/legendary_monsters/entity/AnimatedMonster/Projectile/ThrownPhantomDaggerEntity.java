/* Stand-in for Legendary Monsters' ThrownPhantomDaggerEntity: a thrown phantom dagger (an arrow) that vanishes when its life runs out (100 + return tick - less-life ticks). */
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class ThrownPhantomDaggerEntity extends AbstractArrow {
    private int returnTick = 12;
    private boolean red;

    public ThrownPhantomDaggerEntity(EntityType<? extends ThrownPhantomDaggerEntity> type, Level level) {
        super(type, level);
        pickup = Pickup.DISALLOWED;
    }

    public int getReturnTick() {
        return returnTick;
    }

    public void setReturnTick(int returnTick) {
        this.returnTick = returnTick;
    }

    /** The red (soul) variant of the dagger. */
    public void setRed(boolean red) {
        this.red = red;
    }

    public int getLessLifeTicks() {
        return 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount >= 100 + getReturnTick() - getLessLifeTicks()) {
            discard();
        }
    }
}
