/* Stand-in for JEI's runtime: runs plugins' register methods and holds what they register so it can be read back. */
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * JEI's own runtime class implements only IJeiRuntime and is handed separate managers; this stub
 * is itself every manager, helper and registration object, so the getters below return this.
 */
public class JeiRuntime implements IJeiRuntime, IRecipeManager, IIngredientManager, IJeiHelpers, IGuiHelper,
        IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration {
    public record Drawable(int width, int height, ItemStack stack) implements IDrawable {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    public static final class Slot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        public RecipeIngredientRole role() {
            return role;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        public List<ItemStack> stacks() {
            return stacks;
        }
    }

    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };

    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> hiddenRecipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final Map<ItemLike, List<Component>> ingredientInfo = new LinkedHashMap<>();
    private final List<Object> removedIngredients = new ArrayList<>();

    /** Runs each plugin through the registration phases in JEI's order, then hands it the runtime. */
    public static JeiRuntime load(IModPlugin... plugins) {
        // JEI's loader also calls hooks this stub skips, such as registerItemSubtypes, and catches
        // a plugin's exception, logging it and going on; here the first exception thrown stops
        // load.
        JeiRuntime runtime = new JeiRuntime();
        for (IModPlugin plugin : plugins) {
            plugin.registerCategories(runtime);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipes(runtime);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipeCatalysts(runtime);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerGuiHandlers(runtime);
        }
        for (IModPlugin plugin : plugins) {
            plugin.onRuntimeAvailable(runtime);
        }
        return runtime;
    }

    public Collection<IRecipeCategory<?>> getCategories() {
        return categories.values();
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getCategory(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getHiddenRecipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(hiddenRecipes.getOrDefault(type, List.of()));
    }

    public List<ItemStack> getCatalysts(RecipeType<?> type) {
        return List.copyOf(catalysts.getOrDefault(type, List.of()));
    }

    public Map<ItemLike, List<Component>> getIngredientInfo() {
        return ingredientInfo;
    }

    public List<Object> getRemovedIngredients() {
        return removedIngredients;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().getUid());
            }
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Drawable(width, height, ItemStack.EMPTY);
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new Drawable(16, 16, stack);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        if (!categories.containsKey(recipeType)) {
            throw new IllegalArgumentException("No recipe category for " + recipeType.getUid());
        }
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addIngredientInfo(ItemLike ingredient, Component... descriptionComponents) {
        // JEI turns ingredient info into recipes of its information category, reachable through
        // the recipe manager; this stub keeps it only in this map, so no recipe lookup returns it.
        ingredientInfo.computeIfAbsent(ingredient, item -> new ArrayList<>()).addAll(Arrays.asList(descriptionComponents));
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(catalyst);
        }
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return () -> {
            List<R> hidden = getHiddenRecipes(recipeType);
            return getRecipes(recipeType).stream().filter(recipe -> !hidden.contains(recipe));
        };
    }

    @Override
    public <R> void hideRecipes(RecipeType<R> recipeType, Collection<R> hidden) {
        hiddenRecipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(hidden);
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        // The ingredient type is ignored and nothing leaves any list; the ingredients are only
        // recorded, whereas JEI takes them out of its ingredient list.
        removedIngredients.addAll(ingredients);
    }
}
