/* Stand-in for GeckoLib's GeoAnimatable: an object with animation controllers and an instance cache holding their state. */
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** The current animation tick of the given object (entity, stack, block entity). */
    double getTick(Object object);
}
