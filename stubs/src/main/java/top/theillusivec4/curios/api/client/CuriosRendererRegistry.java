/* Stand-in for Curios's CuriosRendererRegistry: skeleton only so far; members are added as the mod's callers need them. */
package top.theillusivec4.curios.api.client;

public class CuriosRendererRegistry {
}
