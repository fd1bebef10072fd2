/* Stand-in for GeckoLib's PlayState: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.animation;

public class PlayState {
}
