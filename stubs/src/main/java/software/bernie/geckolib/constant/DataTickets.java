/* Stand-in for GeckoLib's DataTickets: skeleton only so far; members are added as the mod's callers need them. */
package software.bernie.geckolib.constant;

public class DataTickets {
}
