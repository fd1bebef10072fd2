/* Stand-in for JEI's IGuiHelper: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.helpers;

public class IGuiHelper {
}
