/* Stand-in for GeckoLib's GeckoLibUtil: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
