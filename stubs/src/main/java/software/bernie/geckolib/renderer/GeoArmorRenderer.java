/* Stand-in for GeckoLib's GeoArmorRenderer: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.renderer;

public class GeoArmorRenderer<T> {
}
