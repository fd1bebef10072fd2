/*
 * Implements a menu where a book-like item in one slot and four material stacks laid out in a
 * cross are matched against upgrade forge recipes. Any change to the book or material slots reruns
 * setupResult. That method picks a recipe, checks the book's progress and the materials, and sets
 * an error code plus a preview in a result slot that cannot be touched. Button 0 makes the server
 * re-check everything from the current slot contents. It then shrinks each assigned material by
 * its ingredient count and writes the upgraded, progress-reset book back into the book slot.
 * Materials go back to the player when the menu closes, while the book stays in the forge
 * container.
 */
package com.lanraria.somakespells.gui.upgrade_forge;

import com.lanraria.somakespells.item.AbstractAnimatedGrimoireItem;
import com.lanraria.somakespells.item.DormantGrimoireProgressHelper;
import com.lanraria.somakespells.item.spellbooks.SpellbookProgressHelper;
import com.lanraria.somakespells.recipe.upgrade_forge.UpgradeForgeRecipe;
import com.lanraria.somakespells.registries.ModMenus;
import com.lanraria.somakespells.registries.ModRecipes;

import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public class UpgradeForgeMenu extends AbstractContainerMenu {
    /**
     * Positions are pixel offsets from the GUI's top-left corner, passed as the x/y arguments of
     * the Slot constructors below.
     */
    public static final int GUI_WIDTH = 256;
    public static final int GUI_HEIGHT = 166;

    public static final int BOOK_SLOT_X = 17;
    public static final int BOOK_SLOT_Y = 34;

    public static final int MATERIAL_TOP_X = 70;
    public static final int MATERIAL_TOP_Y = 14;
    public static final int MATERIAL_LEFT_X = 52;
    public static final int MATERIAL_LEFT_Y = 32;
    public static final int MATERIAL_BOTTOM_X = 70;
    public static final int MATERIAL_BOTTOM_Y = 50;
    public static final int MATERIAL_RIGHT_X = 88;
    public static final int MATERIAL_RIGHT_Y = 32;

    public static final int RESULT_SLOT_X = 134;
    public static final int RESULT_SLOT_Y = 32;

    /**
     * Indices follow the order of addSlot calls in the constructor. Player slots are 27 inventory
     * plus 9 hotbar, so indices 0 to 35. The book is at 36, materials at 37 to 40 and the result
     * at 41.
     */
    private static final int PLAYER_SLOT_COUNT = 36;
    private static final int BOOK_SLOT_INDEX = PLAYER_SLOT_COUNT;
    private static final int FIRST_MATERIAL_SLOT_INDEX = PLAYER_SLOT_COUNT + 1;
    private static final int RESULT_SLOT_INDEX = FIRST_MATERIAL_SLOT_INDEX + 4;

    private final Player player;
    private final Container forgeContainer;
    private final ResultContainer resultContainer = new ResultContainer();
    /**
     * setChanged is overridden so that every edit to a material stack recomputes the preview. The
     * book slot gets the same behaviour through its own Slot override.
     */
    private final Container materialContainer = new SimpleContainer(4) {
        @Override
        public void setChanged() {
            super.setChanged();
            UpgradeForgeMenu.this.slotsChanged(this);
        }
    };

    /**
     * Set by setupResult on every slot change, and read by canUpgrade and getThemeColors.
     */
    private UpgradeForgeRecipe currentRecipe;
    // 0 = ok or empty, 1 = no recipe, 2 = progress not met, 3 = materials missing
    private int errorCode;

    /**
     * extraData is not read here, and the book slot is backed by a new one-slot SimpleContainer
     * created locally.
     */
    public UpgradeForgeMenu(int pContainerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(pContainerId, playerInventory, new SimpleContainer(1));
    }

    public UpgradeForgeMenu(int pContainerId, Inventory playerInventory, Container forgeContainer) {
        super(ModMenus.UPGRADE_FORGE_MENU.get(), pContainerId);
        // Throws if the given container has fewer than one slot, because slot 0 is used as the
        // book slot.
        checkContainerSize(forgeContainer, 1);
        this.player = playerInventory.player;
        this.forgeContainer = forgeContainer;

        // Paired with stopOpen in removed.
        forgeContainer.startOpen(player);
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);

        // The book slot accepts only stacks that isUpgradeableBase approves and holds one item at
        // most.
        this.addSlot(new Slot(forgeContainer, 0, BOOK_SLOT_X, BOOK_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isUpgradeableBase(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            @Override
            public void setChanged() {
                super.setChanged();
                UpgradeForgeMenu.this.slotsChanged(forgeContainer);
            }
        });

        // Material slots accept any item. Whether an item fits a recipe is only decided later by
        // findMaterialSlots.
        this.addSlot(new Slot(materialContainer, 0, MATERIAL_TOP_X, MATERIAL_TOP_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return true;
            }
        });
        this.addSlot(new Slot(materialContainer, 1, MATERIAL_LEFT_X, MATERIAL_LEFT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return true;
            }
        });
        this.addSlot(new Slot(materialContainer, 2, MATERIAL_BOTTOM_X, MATERIAL_BOTTOM_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return true;
            }
        });
        this.addSlot(new Slot(materialContainer, 3, MATERIAL_RIGHT_X, MATERIAL_RIGHT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return true;
            }
        });

        // Display only: nothing can be placed into or taken from this slot, and doUpgrade puts its
        // output into the book slot instead.
        this.addSlot(new Slot(resultContainer, 0, RESULT_SLOT_X, RESULT_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return false;
            }
        });

        // Computes the preview at once so that a book already in the forge container shows its
        // state when the menu opens.
        setupResult();
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        setupResult();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button id 0 is handled. On the client it reports whether an upgrade looks possible
        // without changing anything, and on the server it performs the upgrade.
        if (id != 0 || !stillValid(player)) {
            return false;
        }

        if (player.level().isClientSide()) {
            return canUpgrade();
        }
        return doUpgrade();
    }

    public boolean canUpgrade() {
        // All three must hold. An empty preview with errorCode 0 also covers the case of an empty
        // book slot.
        return this.currentRecipe != null && this.errorCode == 0 && !getPreviewResult().isEmpty();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public ItemStack getPreviewResult() {
        return this.resultContainer.getItem(0);
    }

    /**
     * Checks run in a fixed order, and the first one that fails sets the code and clears the
     * preview. For example, a matching book with met progress but only three usable materials gets
     * code 3. An empty book slot gets code 0 with no preview.
     */
    private void setupResult() {
        ItemStack inputBook = getBookSlot().getItem();
        this.currentRecipe = resolveRecipe(inputBook);

        if (inputBook.isEmpty()) {
            this.errorCode = 0;
            this.resultContainer.setItem(0, ItemStack.EMPTY);
            return;
        }
        if (this.currentRecipe == null) {
            this.errorCode = 1;
            this.resultContainer.setItem(0, ItemStack.EMPTY);
            return;
        }
        if (!matchesRecipeProgress(inputBook, this.currentRecipe)) {
            this.errorCode = 2;
            this.resultContainer.setItem(0, ItemStack.EMPTY);
            return;
        }
        if (!hasRequiredMaterials(this.currentRecipe)) {
            this.errorCode = 3;
            this.resultContainer.setItem(0, ItemStack.EMPTY);
            return;
        }

        this.errorCode = 0;
        // The preview is the recipe output as returned. doUpgrade's helper also resets progress
        // data on its own copy.
        this.resultContainer.setItem(0, this.currentRecipe.createUpgradedBook(inputBook));
    }

    private boolean doUpgrade() {
        ItemStack inputBook = getBookSlot().getItem();
        // Nothing cached by setupResult is relied on here. The recipe and slot assignment are
        // recomputed from the current contents, and a book stack count of exactly 1 is required.
        UpgradeForgeRecipe recipe = resolveRecipe(inputBook);
        int[] materialSlots = recipe == null ? null : findMaterialSlots(recipe);

        if (inputBook.isEmpty() || inputBook.getCount() != 1 || recipe == null || !matchesRecipeProgress(inputBook, recipe) || materialSlots == null) {
            setupResult();
            return false;
        }

        ItemStack outputBook = createUpgradedBook(inputBook, recipe);
        if (outputBook.isEmpty()) {
            setupResult();
            return false;
        }

        // Materials are consumed before the book is replaced, and each call may retrigger
        // setupResult through setChanged. The final setupResult then reflects the new book.
        consumeRequirements(recipe, materialSlots);
        getBookSlot().set(outputBook);
        setupResult();
        return true;
    }

    private ItemStack createUpgradedBook(ItemStack inputBook, UpgradeForgeRecipe recipe) {
        ItemStack outputBook = recipe.createUpgradedBook(inputBook);
        // Both resets are applied whichever kind of book was upgraded.
        SpellbookProgressHelper.resetProgress(outputBook);
        DormantGrimoireProgressHelper.resetProgress(outputBook);
        return outputBook;
    }

    /**
     * materialSlots[i] is the slot assigned to ingredient i, and that stack shrinks by the
     * ingredient's count. A stack emptied this way is set to EMPTY, while any other stack calls
     * setChanged, which reaches slotsChanged through materialContainer.
     */
    private void consumeRequirements(UpgradeForgeRecipe recipe, int[] materialSlots) {
        for (int i = 0; i < recipe.ingredients().size(); i++) {
            Slot slot = getMaterialSlot(materialSlots[i]);
            ItemStack stack = slot.getItem();
            stack.shrink(recipe.ingredients().get(i).count());
            if (stack.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
    }

    private boolean hasRequiredMaterials(UpgradeForgeRecipe recipe) {
        return findMaterialSlots(recipe) != null;
    }

    /**
     * A match needs exactly four ingredients, one per material slot. Null is returned for any
     * other ingredient count or when no one-to-one assignment exists.
     */
    private int[] findMaterialSlots(UpgradeForgeRecipe recipe) {
        int requiredCount = recipe.ingredients().size();
        if (requiredCount != 4) {
            return null;
        }

        int[] matches = new int[requiredCount];
        boolean[] used = new boolean[4];
        return matchMaterialSlot(recipe, 0, matches, used) ? matches : null;
    }

    // Backtracking assignment of each ingredient to a distinct material slot
    private boolean matchMaterialSlot(UpgradeForgeRecipe recipe, int ingredientIndex, int[] matches, boolean[] used) {
        if (ingredientIndex >= recipe.ingredients().size()) {
            return true;
        }

        UpgradeForgeRecipe.CountedIngredient ingredient = recipe.ingredients().get(ingredientIndex);
        // For example, if ingredient 0 accepts slots 0 and 1 but ingredient 1 accepts only slot 0,
        // ingredient 0 first takes slot 0 and ingredient 1 fails. Slot 0 is then freed, ingredient
        // 0 moves to slot 1, and ingredient 1 gets slot 0.
        for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
            if (used[slotIndex] || !ingredient.test(getMaterialSlot(slotIndex).getItem())) {
                continue;
            }

            used[slotIndex] = true;
            matches[ingredientIndex] = slotIndex;
            if (matchMaterialSlot(recipe, ingredientIndex + 1, matches, used)) {
                return true;
            }

            used[slotIndex] = false;
        }

        return false;
    }

    private UpgradeForgeRecipe resolveRecipe(ItemStack base) {
        if (base.isEmpty()) {
            return null;
        }

        // All upgrade forge recipes are scanned on each call, keeping those whose base accepts
        // this stack, in the order the recipe manager returns them.
        List<UpgradeForgeRecipe> matchingRecipes = player.level().getRecipeManager()
                .getAllRecipesFor(ModRecipes.UPGRADE_FORGE_TYPE.get())
                .stream()
                .map(RecipeHolder::value)
                .filter(recipe -> recipe.matchesBase(base))
                .toList();

        if (matchingRecipes.isEmpty()) {
            return null;
        }

        // A recipe whose progress or alignment requirement the book already meets is preferred.
        Optional<UpgradeForgeRecipe> exactMatch = matchingRecipes.stream()
                .filter(recipe -> matchesRecipeProgress(base, recipe))
                .findFirst();
        if (exactMatch.isPresent()) {
            return exactMatch.get();
        }

        // Grimoire path recipes have no fallback when no alignment matches
        boolean hasBranchingRecipes = matchingRecipes.stream().anyMatch(recipe -> recipe.requiredGrimoirePath().isPresent());
        if (hasBranchingRecipes) {
            return null;
        }

        // With no grimoire-path recipe involved, the first base match is returned even though its
        // progress is unmet. That lets setupResult report code 2 rather than code 1.
        return matchingRecipes.getFirst();
    }

    private boolean matchesRecipeProgress(ItemStack base, UpgradeForgeRecipe recipe) {
        // A grimoire path requirement takes precedence over requiresMaxProgress. Recipes with
        // neither always match.
        if (recipe.requiredGrimoirePath().isPresent()) {
            return DormantGrimoireProgressHelper.hasAlignment(base, recipe.requiredGrimoirePath().get());
        }
        return !recipe.requiresMaxProgress() || SpellbookProgressHelper.hasCompletedAllTracks(base, recipe.school());
    }

    private Slot getBookSlot() {
        return this.slots.get(BOOK_SLOT_INDEX);
    }

    private Slot getMaterialSlot(int index) {
        return this.slots.get(FIRST_MATERIAL_SLOT_INDEX + index);
    }

    @Override
    public ItemStack quickMoveStack(Player pPlayer, int pIndex) {
        // An out-of-range index returns EMPTY, which tells the caller to stop moving items.
        if (pIndex < 0 || pIndex >= this.slots.size()) {
            return ItemStack.EMPTY;
        }

        Slot sourceSlot = this.slots.get(pIndex);
        if (!sourceSlot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack sourceStack = sourceSlot.getItem();
        ItemStack copy = sourceStack.copy();

        // Shift-click routing sends player items that isUpgradeableBase accepts to the book slot
        // and all others to the material slots 37 to 40 (end index exclusive). The result slot
        // refuses, and items in forge slots go back to player slots 0 to 35.
        if (pIndex < PLAYER_SLOT_COUNT) {
            if (isUpgradeableBase(sourceStack)) {
                if (!moveItemStackTo(sourceStack, BOOK_SLOT_INDEX, FIRST_MATERIAL_SLOT_INDEX, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(sourceStack, FIRST_MATERIAL_SLOT_INDEX, RESULT_SLOT_INDEX, false)) {
                return ItemStack.EMPTY;
            }
        } else if (pIndex >= RESULT_SLOT_INDEX) {
            return ItemStack.EMPTY;
        } else if (!moveItemStackTo(sourceStack, 0, PLAYER_SLOT_COUNT, false)) {
            return ItemStack.EMPTY;
        }

        if (sourceStack.isEmpty()) {
            sourceSlot.set(ItemStack.EMPTY);
        } else {
            sourceSlot.setChanged();
        }

        // Called with the leftover source stack after the move.
        sourceSlot.onTake(pPlayer, sourceStack);
        return copy;
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        return this.forgeContainer.stillValid(pPlayer);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.forgeContainer.stopOpen(player);
        // Materials are returned through clearContainer only on the server. The book is not
        // cleared and stays in forgeContainer.
        if (!player.level().isClientSide()) {
            this.clearContainer(player, this.materialContainer);
        }
    }

    private static boolean isUpgradeableBookLike(ItemStack stack) {
        return stack.getItem() instanceof SpellBook || stack.getItem() instanceof AbstractAnimatedGrimoireItem;
    }

    /**
     * Any SpellBook or AbstractAnimatedGrimoireItem is accepted even without a matching recipe,
     * which then shows code 1. Any other item is accepted only if some recipe's base matches it.
     */
    private boolean isUpgradeableBase(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (isUpgradeableBookLike(stack)) {
            return true;
        }
        return player.level().getRecipeManager()
                .getAllRecipesFor(ModRecipes.UPGRADE_FORGE_TYPE.get())
                .stream()
                .map(RecipeHolder::value)
                .anyMatch(recipe -> recipe.matchesBase(stack));
    }

    /**
     * Main inventory indices 9 to 35 sit in three rows 18 pixels apart, starting at y 84. The
     * hotbar below uses indices 0 to 8 at y 142.
     */
    private void addPlayerInventory(Inventory playerInventory) {
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                this.addSlot(new Slot(playerInventory, x + y * 9 + 9, 8 + x * 18, 84 + y * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int x = 0; x < 9; x++) {
            this.addSlot(new Slot(playerInventory, x, 8 + x * 18, 142));
        }
    }

    public ThemeColors getThemeColors() {
        if (this.currentRecipe == null) {
            return ThemeColors.DEFAULT;
        }

        // Only the path of the school id is compared, so namespaces are ignored. Unknown schools,
        // or no current recipe, fall back to DEFAULT, whose values are the same as the fire entry.
        return switch (this.currentRecipe.school().getPath()) {
            case "fire" -> new ThemeColors(0xFFB347, 0xC85D2A, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "ice" -> new ThemeColors(0xD9F3FF, 0x6EB9E6, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "lightning" -> new ThemeColors(0xEAF4FF, 0x7AAEFF, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "holy" -> new ThemeColors(0xFFF3C4, 0xD6B45A, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "nature" -> new ThemeColors(0xAEEA84, 0x4E9A51, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "ender" -> new ThemeColors(0xD4B3FF, 0x8B5CC6, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "blood" -> new ThemeColors(0xF19999, 0xB93C3C, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "evocation" -> new ThemeColors(0xF0F0F0, 0xB8B8B8, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "eldritch" -> new ThemeColors(0x8FE0DB, 0x2F8F86, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "spirit" -> new ThemeColors(0xC8F5FF, 0x72C4DA, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "symmetry" -> new ThemeColors(0xC4D7FF, 0x6E87D8, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "aqua" -> new ThemeColors(0x8FE8FF, 0x3BA7C9, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "geo" -> new ThemeColors(0xC9B79C, 0x8B7154, 0x8A8A8A, 0xD95C5C, 0x63D471);
            case "sound" -> new ThemeColors(0xE6D5FF, 0x9B73D9, 0x8A8A8A, 0xD95C5C, 0x63D471);
            default -> ThemeColors.DEFAULT;
        };
    }

    /**
     * The five components are RGB ints without an alpha channel. The last three are identical in
     * every theme listed above.
     */
    public record ThemeColors(int titleColor, int ingredientColor, int emptyColor, int errorColor, int successColor) {
        public static final ThemeColors DEFAULT = new ThemeColors(0xFFB347, 0xC85D2A, 0x8A8A8A, 0xD95C5C, 0x63D471);
    }
}
