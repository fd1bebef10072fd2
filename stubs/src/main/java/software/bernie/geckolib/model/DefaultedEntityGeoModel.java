/* Stand-in for GeckoLib's DefaultedEntityGeoModel: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.model;

public class DefaultedEntityGeoModel<T> {
}
