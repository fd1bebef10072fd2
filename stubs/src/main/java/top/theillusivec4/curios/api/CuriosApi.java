/* Stand-in for Curios's CuriosApi: skeleton only so far; members are added as the mod's callers need them. */
package top.theillusivec4.curios.api;

public class CuriosApi {
}
