/* Stand-in for JEI's IRecipeManager: looks up registered recipes by type and hides some of them. */
package mezz.jei.api.recipe;

import java.util.Collection;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    <R> void hideRecipes(RecipeType<R> recipeType, Collection<R> recipes);
}
