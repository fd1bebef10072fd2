/* Stand-in for GeckoLib's GeoItem: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.animatable;

public interface GeoItem {
}
