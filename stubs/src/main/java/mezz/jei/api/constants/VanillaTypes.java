/* Stand-in for JEI's VanillaTypes: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.constants;

public class VanillaTypes {
}
