/* Stand-in for GeckoLib's GeoRenderLayer: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.renderer.layer;

public class GeoRenderLayer<T> {
}
