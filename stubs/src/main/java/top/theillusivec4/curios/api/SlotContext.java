/* Stand-in for Curios's SlotContext: skeleton only so far; members are added as the mod's callers need them. */
package top.theillusivec4.curios.api;

public class SlotContext {
}
