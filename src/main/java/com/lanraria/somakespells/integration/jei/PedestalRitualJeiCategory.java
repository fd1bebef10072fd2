/*
 * Defines the JEI category that lays out a pedestal ritual recipe. It places a center input slot,
 * the pedestal ingredient groups split into two columns, and the result slot below them. The
 * category's background is a blank drawable sized to the layout. draw paints over it a texture
 * chosen from the recipe's required elemental mode. Displayed stacks are copies of the ingredient
 * items, with their counts set to the required amount. In recharge recipes the center necklace is
 * shown with zero charges.
 */
package com.lanraria.somakespells.integration.jei;

import com.lanraria.somakespells.item.ElementalChargeNecklaceItem;
import com.lanraria.somakespells.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PedestalRitualJeiCategory implements IRecipeCategory<PedestalRitualRecipe> {
    /**
     * Recipe type id under which the plugin registers these recipes and their catalysts.
     */
    public static final RecipeType<PedestalRitualRecipe> RECIPE_TYPE =
            RecipeType.create("somakespells", "pedestal_ritual", PedestalRitualRecipe.class);

    private static final ResourceLocation FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/gui/fire_ritual_jei.png"
    );
    private static final ResourceLocation SOUL_FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/gui/soul_fire_ritual_jei.png"
    );
    private static final ResourceLocation INFERNAL_FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/gui/infernal_fire_ritual_jei.png"
    );

    /**
     * The texture sheet size is passed to blit so UVs scale against a 256 by 256 sheet. Only the
     * 176 by 144 area at its top-left corner is drawn.
     */
    private static final int TEXTURE_WIDTH = 256;
    private static final int TEXTURE_HEIGHT = 256;
    private static final int BACKGROUND_WIDTH = 176;
    private static final int BACKGROUND_HEIGHT = 144;
    /**
     * Slot positions in pixels within the background. Group rows start at y 18 and are 23 apart,
     * and ingredients within a group step 19 pixels to the right.
     */
    private static final int LEFT_GROUP_X = 22;
    private static final int RIGHT_GROUP_X = 119;
    private static final int GROUP_START_Y = 18;
    private static final int GROUP_ROW_SPACING = 23;
    private static final int GROUP_INGREDIENT_SPACING = 19;
    private static final int CENTER_X = 80;
    private static final int CENTER_Y = 42;
    private static final int RESULT_X = 80;
    private static final int RESULT_Y = 84;

    private final IDrawable background;
    private final IDrawable icon;

    public PedestalRitualJeiCategory(IGuiHelper guiHelper) {
        // The blank drawable only fixes the category's size; the visible image is painted per
        // recipe in draw.
        this.background = guiHelper.createBlankDrawable(BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModItems.PEDESTAL_OF_FIRE.get()));
    }

    @Override
    public RecipeType<PedestalRitualRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.category.somakespells.pedestal_ritual");
    }

    @Override
    public IDrawable getBackground() {
        return this.background;
    }

    @Override
    public IDrawable getIcon() {
        return this.icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, PedestalRitualRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, CENTER_X, CENTER_Y)
                .addItemStacks(toDisplayCenterStacks(recipe));

        // The first half of the groups (rounded up) goes in the left column, the rest in the right one
        int leftColumnGroupCount = (recipe.pedestalGroups().size() + 1) / 2;
        // Example with 5 groups: 3 go in the left column. Index 3 lands in the right column at row
        // 0, at x 119 and y 18. Index 2 is in the left column at row 2, at y 18 + 2 * 23 = 64, and
        // its second ingredient sits at x 22 + 19 = 41.
        for (int index = 0; index < recipe.pedestalGroups().size(); index++) {
            boolean leftColumn = index < leftColumnGroupCount;
            int rowIndex = leftColumn ? index : index - leftColumnGroupCount;
            int baseX = leftColumn ? LEFT_GROUP_X : RIGHT_GROUP_X;
            int baseY = GROUP_START_Y + (rowIndex * GROUP_ROW_SPACING);
            List<PedestalRitualRecipe.CountedIngredient> ingredients = recipe.pedestalGroups().get(index).ingredients();

            for (int ingredientIndex = 0; ingredientIndex < ingredients.size(); ingredientIndex++) {
                builder.addSlot(RecipeIngredientRole.INPUT, baseX + ingredientIndex * GROUP_INGREDIENT_SPACING, baseY)
                        .addItemStacks(toDisplayStacks(ingredients.get(ingredientIndex)));
            }
        }

        // The result is shown as a copy, so the displayed stack is not the recipe's own instance.
        builder.addSlot(RecipeIngredientRole.OUTPUT, RESULT_X, RESULT_Y)
                .addItemStack(recipe.result().copy());
    }

    @Override
    public void draw(PedestalRitualRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The mode's texture covers the whole background area starting at 0,0.
        guiGraphics.blit(resolveTexture(recipe.requiredMode()), 0, 0, 0.0F, 0.0F, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    private ResourceLocation resolveTexture(RitualElementalMode mode) {
        // Any mode other than these two uses the fire texture.
        return switch (mode) {
            case SOUL_FIRE -> SOUL_FIRE_TEXTURE;
            case INFERNAL_FIRE -> INFERNAL_FIRE_TEXTURE;
            default -> FIRE_TEXTURE;
        };
    }

    /**
     * Each item the ingredient accepts is copied and given the recipe's count, so an ingredient
     * with a count of 4 shows stacks of 4. The copy keeps the ingredient's own stacks unchanged.
     */
    private List<ItemStack> toDisplayStacks(PedestalRitualRecipe.CountedIngredient ingredient) {
        List<ItemStack> displayStacks = new ArrayList<>();
        Arrays.stream(ingredient.ingredient().getItems())
                .map(ItemStack::copy)
                .peek(stack -> stack.setCount(ingredient.count()))
                .forEach(displayStacks::add);
        return displayStacks;
    }

    /**
     * Each accepted center item is copied before createRechargePreviewIfNeeded may change its
     * charges.
     */
    private List<ItemStack> toDisplayCenterStacks(PedestalRitualRecipe recipe) {
        return Arrays.stream(recipe.centerItem().getItems())
                .map(ItemStack::copy)
                .map(stack -> createRechargePreviewIfNeeded(recipe, stack))
                .toList();
    }

    // In recharge recipes the center necklace is shown with no charges left
    private ItemStack createRechargePreviewIfNeeded(PedestalRitualRecipe recipe, ItemStack stack) {
        // Only recharge recipes are altered. Any other recipe's center stacks are shown as copied.
        if (!isRechargeRecipe(recipe)) {
            return stack;
        }

        // Charges are set to 0 only on necklace items; other center items pass through unchanged.
        if (stack.getItem() instanceof ElementalChargeNecklaceItem necklace) {
            necklace.setCurrentCharges(stack, 0);
        }

        return stack;
    }

    /**
     * A recipe counts as a recharge when its result is a charge necklace and its center ingredient
     * accepts that same necklace item.
     */
    private boolean isRechargeRecipe(PedestalRitualRecipe recipe) {
        return recipe.result().getItem() instanceof ElementalChargeNecklaceItem
                && Arrays.stream(recipe.centerItem().getItems())
                .anyMatch(stack -> stack.getItem() == recipe.result().getItem());
    }
}
