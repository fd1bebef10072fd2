/*
 * Shows upgrade-forge recipes in JEI as a fixed 176×64 panel, with a base-book slot on the left,
 * up to four ingredient slots in a diamond in the middle and the result slot on the right. JEI
 * calls setRecipe to lay out the slots for each recipe and draw to paint the panel texture behind
 * them. Base books are replaced by preview stacks that show the progress or alignment the recipe
 * demands. Ingredient stacks carry the required count, so the panel shows amounts as well as
 * items.
 */
package com.lanraria.somakespells.integration.jei;

import com.lanraria.somakespells.item.DormantGrimoireProgressHelper;
import com.lanraria.somakespells.item.spellbooks.SpellbookProgressHelper;
import com.lanraria.somakespells.recipe.upgrade_forge.UpgradeForgeRecipe;
import com.lanraria.somakespells.registries.ModItems;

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

public class UpgradeForgeJeiCategory implements IRecipeCategory<UpgradeForgeRecipe> {
    /**
     * Returned by getRecipeType; recipes registered under this same type object are the ones JEI
     * routes to this category.
     */
    public static final RecipeType<UpgradeForgeRecipe> RECIPE_TYPE = RecipeType.create("somakespells", "upgrade_forge", UpgradeForgeRecipe.class);

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/gui/upgrade_forge_jei.png");

    private static final int TEXTURE_WIDTH = 256;
    private static final int TEXTURE_HEIGHT = 256;
    private static final int BACKGROUND_WIDTH = 176;
    private static final int BACKGROUND_HEIGHT = 64;

    private static final int BOOK_SLOT_X = 17;
    private static final int BOOK_SLOT_Y = 24;
    private static final int RESULT_SLOT_X = 134;
    private static final int RESULT_SLOT_Y = 24;
    /**
     * Ingredient positions in recipe order: top, left, bottom, right. Each sits 18 pixels from the
     * centre point (70, 24), forming a diamond between the book slot and the result slot.
     */
    private static final int[][] INGREDIENT_POSITIONS = new int[][]{
            {70, 6},
            {52, 24},
            {70, 42},
            {88, 24}
    };

    private final IDrawable background;
    private final IDrawable icon;

    public UpgradeForgeJeiCategory(IGuiHelper guiHelper) {
        // The background is only a blank sizing box; the visible texture is painted in draw, and
        // getWidth/getHeight report the same 176×64.
        this.background = guiHelper.createBlankDrawable(BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModItems.UPGRADE_FORGE.get()));
    }

    @Override
    public RecipeType<UpgradeForgeRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("block.somakespells.upgrade_forge");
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
    public void setRecipe(IRecipeLayoutBuilder builder, UpgradeForgeRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, BOOK_SLOT_X, BOOK_SLOT_Y)
                .addItemStacks(toDisplayBaseBooks(recipe));

        List<UpgradeForgeRecipe.CountedIngredient> ingredients = recipe.ingredients();
        // Only the first four ingredients get slots; a recipe with five or more still loads, but
        // the extras are not displayed.
        for (int i = 0; i < ingredients.size() && i < INGREDIENT_POSITIONS.length; i++) {
            int[] position = INGREDIENT_POSITIONS[i];
            builder.addSlot(RecipeIngredientRole.INPUT, position[0], position[1])
                    .addItemStacks(toDisplayStacks(ingredients.get(i)));
        }

        builder.addSlot(RecipeIngredientRole.OUTPUT, RESULT_SLOT_X, RESULT_SLOT_Y)
                .addItemStack(recipe.resultBook().copy());
    }

    @Override
    public void draw(UpgradeForgeRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // Blits the 176×64 region at the texture's top-left corner; the 256×256 sheet size is what
        // blit uses to turn pixel offsets into UVs.
        guiGraphics.blit(TEXTURE, 0, 0, 0.0F, 0.0F,
                BACKGROUND_WIDTH, BACKGROUND_HEIGHT,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    @Override
    public int getWidth() {
        return BACKGROUND_WIDTH;
    }

    @Override
    public int getHeight() {
        return BACKGROUND_HEIGHT;
    }

    private List<ItemStack> toDisplayStacks(UpgradeForgeRecipe.CountedIngredient ingredient) {
        // Each matching stack is copied before its count is set. A CountedIngredient with count 3
        // therefore shows every alternative as a stack of 3 without changing the ingredient's own
        // stacks.
        return Arrays.stream(ingredient.ingredient().getItems())
                .map(ItemStack::copy)
                .peek(stack -> stack.setCount(ingredient.count()))
                .toList();
    }

    private List<ItemStack> toDisplayBaseBooks(UpgradeForgeRecipe recipe) {
        // Grimoire alignment takes precedence: a recipe with a required path shows alignment
        // previews even if requiresMaxProgress is also true. With neither flag, the books are
        // shown as plain copies.
        return Arrays.stream(recipe.baseBook().getItems())
                .map(stack -> recipe.requiredGrimoirePath().isPresent()
                        ? DormantGrimoireProgressHelper.createAlignmentPreview(stack, recipe.requiredGrimoirePath().get())
                        : recipe.requiresMaxProgress()
                                ? SpellbookProgressHelper.createMaxProgressPreview(stack)
                                : stack.copy())
                .toList();
    }
}
