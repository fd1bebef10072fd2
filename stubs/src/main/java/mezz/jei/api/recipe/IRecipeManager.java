/* Stand-in for JEI's IRecipeManager: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.recipe;

public class IRecipeManager {
}
