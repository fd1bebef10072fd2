/* Stand-in for GeckoLib's AnimatableInstanceCache: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.animatable.instance;

public class AnimatableInstanceCache {
}
