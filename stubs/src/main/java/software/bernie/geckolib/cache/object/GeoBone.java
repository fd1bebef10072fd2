/* Stand-in for GeckoLib's GeoBone: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
