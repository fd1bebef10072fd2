/* Stand-in for Iron's Spells 'n Spellbooks's RenderHelper: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.render;

public class RenderHelper {
    public static class CustomerRenderType {
    }
}
