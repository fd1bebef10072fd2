/* Stand-in for GeckoLib's AnimatableManager: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.animation;

public class AnimatableManager {
    public static class ControllerRegistrar {
    }
}
