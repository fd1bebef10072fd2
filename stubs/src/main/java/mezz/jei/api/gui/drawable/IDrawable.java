/* Stand-in for JEI's IDrawable: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.gui.drawable;

public class IDrawable {
}
