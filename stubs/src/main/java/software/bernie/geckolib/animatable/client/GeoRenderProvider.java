/* Stand-in for GeckoLib's GeoRenderProvider: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.animatable.client;

public class GeoRenderProvider {
}
