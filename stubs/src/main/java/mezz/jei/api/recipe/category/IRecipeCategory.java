/* Stand-in for JEI's IRecipeCategory: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
}
