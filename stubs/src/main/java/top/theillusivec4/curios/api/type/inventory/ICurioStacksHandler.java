/* Stand-in for Curios's ICurioStacksHandler: skeleton only so far; members are added as the mod's callers need them. */
package top.theillusivec4.curios.api.type.inventory;

public class ICurioStacksHandler {
}
