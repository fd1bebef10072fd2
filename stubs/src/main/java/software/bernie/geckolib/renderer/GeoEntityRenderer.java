/* Stand-in for GeckoLib's GeoEntityRenderer: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.renderer;

public class GeoEntityRenderer<T> {
}
