/* Stand-in for Iron's Spells 'n Spellbooks's ArcaneAnvilRecipeCategory: the JEI recipe type of arcane anvil recipes. */
package io.redspace.ironsspellbooks.jei;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import mezz.jei.api.recipe.RecipeType;

public class ArcaneAnvilRecipeCategory {
    public static final RecipeType<ArcaneAnvilJeiRecipe> ARCANE_ANVIL_RECIPE_RECIPE_TYPE =
            RecipeType.create(IronsSpellbooks.MODID, "arcane_anvil", ArcaneAnvilJeiRecipe.class);
}
