/* Stand-in for GeckoLib's PlayState: whether a controller keeps playing after its handler ran. */
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
