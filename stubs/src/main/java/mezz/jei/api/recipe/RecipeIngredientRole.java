/* Stand-in for JEI's RecipeIngredientRole: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.recipe;

public class RecipeIngredientRole {
}
