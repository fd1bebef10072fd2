/* Stand-in for GeckoLib's GeoEntity: an animatable entity; its animation tick is the entity's tick count. */
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).tickCount;
    }
}
