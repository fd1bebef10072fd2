/* Stand-in for JEI's IJeiRuntime: the live recipe and ingredient managers handed to plugins. */
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IIngredientManager getIngredientManager();
}
