/*
 * Defines a special recipe that turns a spell book accepted by one ingredient into a copy of a
 * configured result book, once four counted materials each match their own ingredient. An Input
 * holds the book and the material list; matches checks the book and then each material against the
 * ingredient at the same index. assemble goes through createUpgradedBook, which copies the source
 * book's component changes except the spell container and affinity, then re-adds the source's
 * active spells through copySpells. The Serializer's JSON codec and network stream codec both
 * require exactly four ingredients with counts from 1 to 99, and both carry the school, progress
 * flag and grimoire path.
 */
package com.lanraria.somakespells.recipe.upgrade_forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanraria.somakespells.registries.ModRecipes;

import io.netty.handler.codec.DecoderException;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record UpgradeForgeRecipe(
        Ingredient baseBook,
        ItemStack resultBook,
        ResourceLocation school,
        boolean requiresMaxProgress,
        Optional<String> requiredGrimoirePath,
        List<UpgradeForgeRecipe.CountedIngredient> ingredients) implements Recipe<UpgradeForgeRecipe.Input> {

    /**
     * On decode, any list whose size is not 4 becomes an error, so a recipe file with 3 or 5
     * entries fails to load; the encode direction passes the list through unchanged.
     */
    private static final Codec<List<CountedIngredient>> INGREDIENTS_CODEC = CountedIngredient.CODEC.codec()
            .listOf()
            .flatXmap(ingredients -> ingredients.size() == 4
                            ? DataResult.success(ingredients)
                            : DataResult.error(() -> "Upgrade Forge recipes must define exactly 4 ingredients"),
                    DataResult::success);

    /**
     * Null and empty stacks are rejected before the ingredient is consulted, even if baseBook
     * would accept an empty stack.
     */
    public boolean matchesBase(ItemStack stack) {
        return stack != null && !stack.isEmpty() && baseBook.test(stack);
    }

    @Override
    public boolean matches(Input input, Level level) {
        // The size check comes before indexing, so three materials against four ingredients fail
        // here instead of testing padded empty slots.
        if (input == null || input.materials() == null || input.materials().size() != ingredients.size()
                || !matchesBase(input.bookStack())) {
            return false;
        }
        // Matching is positional: material i must satisfy ingredient i, so two swapped materials
        // fail unless each ingredient accepts both stacks.
        for (int i = 0; i < ingredients.size(); i++) {
            if (!ingredients.get(i).test(input.material(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        // With no input there is no source book, so the plain result copy is returned.
        if (input == null) {
            return resultBook.copy();
        }
        return createUpgradedBook(input.bookStack());
    }

    /**
     * Always starts from a fresh copy of resultBook so the recipe's stored stack is never changed;
     * an empty result or a missing source book returns that copy with nothing transferred.
     */
    public ItemStack createUpgradedBook(ItemStack sourceBook) {
        ItemStack upgraded = resultBook.copy();
        if (upgraded.isEmpty() || sourceBook == null || sourceBook.isEmpty()) {
            return upgraded;
        }

        // The patch holds only the source's differences from its item's defaults; spell container
        // and affinity entries are removed so they do not overwrite the result's own, and the
        // spells are re-added by copySpells instead.
        upgraded.applyComponents(sourceBook.getComponentsPatch().forget(component ->
                component == ComponentRegistry.SPELL_CONTAINER.get()
                        || component == ComponentRegistry.AFFINITY_COMPONENT.get()));
        copySpells(sourceBook, upgraded);
        return upgraded;
    }

    private static void copySpells(ItemStack sourceBook, ItemStack upgraded) {
        // If either book has no spell container, the spells are not copied and the result keeps
        // only the components applied above.
        ISpellContainer sourceContainer = ISpellContainer.get(sourceBook);
        ISpellContainer targetContainer = ISpellContainer.get(upgraded);
        if (sourceContainer == null || targetContainer == null) {
            return;
        }

        // The mutable copy starts from the result book's own container, so its slot limit and any
        // spells it already holds stay in place.
        var mutableTarget = targetContainer.mutableCopy();
        for (SpellSlot spellSlot : sourceContainer.getActiveSpells()) {
            if (spellSlot == null || spellSlot.getSpell() == null) {
                continue;
            }
            // A spell goes back into its original slot only when that index lies within 0 to
            // getMaxSpellCount() - 1 and addSpellAtIndex reports success; with a max of 4, a spell
            // at index 5 skips the slot attempt and falls back to addSpell.
            boolean copiedAtOriginalIndex = spellSlot.index() >= 0
                    && spellSlot.index() < mutableTarget.getMaxSpellCount()
                    && mutableTarget.addSpellAtIndex(spellSlot.getSpell(), spellSlot.getLevel(), spellSlot.index(),
                    spellSlot.isLocked());
            if (!copiedAtOriginalIndex) {
                mutableTarget.addSpell(spellSlot.getSpell(), spellSlot.getLevel(), spellSlot.isLocked());
            }
        }
        // The container is written back as an immutable value; without this, changes made to the
        // mutable copy never reach the stack.
        ISpellContainer.set(upgraded, mutableTarget.toImmutable());
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // No crafting grid size fits, so this recipe can only be used through code that passes an
        // Input directly.
        return false;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return resultBook.copy();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.UPGRADE_FORGE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.UPGRADE_FORGE_TYPE.get();
    }

    @Override
    public boolean isSpecial() {
        // Marking the recipe special keeps the vanilla recipe book from listing it.
        return true;
    }

    /**
     * A material requirement: which items are accepted and how many must be in the stack; the
     * count is held to 1 to 99 by the codec and by fromNetwork.
     */
    public record CountedIngredient(Ingredient ingredient, int count) {
        public static final MapCodec<CountedIngredient> CODEC = RecordCodecBuilder.mapCodec(builder -> builder.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(CountedIngredient::ingredient),
                Codec.intRange(1, 99).fieldOf("count").forGetter(CountedIngredient::count)
        ).apply(builder, CountedIngredient::new));

        public boolean test(ItemStack stack) {
            // The stack needs at least count items, not exactly count: with count 3, a stack of 5
            // passes and a stack of 2 fails.
            return stack != null && count > 0 && stack.getCount() >= count && ingredient.test(stack);
        }

        /**
         * Shows the first item the ingredient accepts, sized to the required count; an ingredient
         * with no items yields EMPTY.
         */
        public ItemStack displayStack() {
            ItemStack[] options = ingredient.getItems();
            if (options.length == 0) {
                return ItemStack.EMPTY;
            }
            ItemStack display = options[0].copy();
            display.setCount(count);
            return display;
        }

        /**
         * The write order, ingredient contents then a varint count, must match the read order in
         * fromNetwork.
         */
        private static void toNetwork(RegistryFriendlyByteBuf buffer, CountedIngredient ingredient) {
            Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient.ingredient());
            buffer.writeVarInt(ingredient.count());
        }

        private static CountedIngredient fromNetwork(RegistryFriendlyByteBuf buffer) {
            Ingredient ingredient = Ingredient.CONTENTS_STREAM_CODEC.decode(buffer);
            int count = buffer.readVarInt();
            // Same 1 to 99 range as the JSON codec, so a server cannot send a count that a recipe
            // file could not declare.
            if (count < 1 || count > 99) {
                throw new DecoderException("Invalid Upgrade Forge ingredient count: " + count);
            }
            return new CountedIngredient(ingredient, count);
        }
    }

    /**
     * Slot 0 is the book and slots 1 to n map to materials 0 to n-1; a null materials list behaves
     * as an empty one.
     */
    public record Input(ItemStack bookStack, List<ItemStack> materials) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            if (index == 0) {
                return bookStack;
            }
            // With four materials, index 1 returns materials.get(0), index 4 returns
            // materials.get(3), and index 5 or a negative index returns EMPTY.
            return materials != null && index > 0 && index <= materials.size()
                    ? materials.get(index - 1)
                    : ItemStack.EMPTY;
        }

        @Override
        public int size() {
            // One book slot plus the materials, for example 1 + 4 = 5.
            return 1 + (materials == null ? 0 : materials.size());
        }

        /**
         * Zero-based into the materials alone, unlike getItem, which is shifted by one for the
         * book slot.
         */
        public ItemStack material(int index) {
            return materials != null && index >= 0 && index < materials.size()
                    ? materials.get(index)
                    : ItemStack.EMPTY;
        }
    }

    public static class Serializer implements RecipeSerializer<UpgradeForgeRecipe> {
        /**
         * requires_max_progress defaults to true when absent, required_grimoire_path may be left
         * out, and result_book is read as a single item stack.
         */
        public static final MapCodec<UpgradeForgeRecipe> CODEC = RecordCodecBuilder.mapCodec(builder -> builder.group(
                Ingredient.CODEC.fieldOf("base_book").forGetter(UpgradeForgeRecipe::baseBook),
                ItemStack.SINGLE_ITEM_CODEC.fieldOf("result_book").forGetter(UpgradeForgeRecipe::resultBook),
                ResourceLocation.CODEC.fieldOf("school").forGetter(UpgradeForgeRecipe::school),
                Codec.BOOL.optionalFieldOf("requires_max_progress", true)
                        .forGetter(UpgradeForgeRecipe::requiresMaxProgress),
                Codec.STRING.optionalFieldOf("required_grimoire_path")
                        .forGetter(UpgradeForgeRecipe::requiredGrimoirePath),
                INGREDIENTS_CODEC.fieldOf("ingredients").forGetter(UpgradeForgeRecipe::ingredients)
        ).apply(builder, UpgradeForgeRecipe::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, UpgradeForgeRecipe> STREAM_CODEC =
                StreamCodec.of(Serializer::toNetwork, Serializer::fromNetwork);

        @Override
        public MapCodec<UpgradeForgeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, UpgradeForgeRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        /**
         * Fields are written in a fixed order that fromNetwork reads back in the same order;
         * reordering either side desynchronizes every field after the change.
         */
        private static void toNetwork(RegistryFriendlyByteBuf buffer, UpgradeForgeRecipe recipe) {
            Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.baseBook());
            ItemStack.STREAM_CODEC.encode(buffer, recipe.resultBook());
            buffer.writeResourceLocation(recipe.school());
            buffer.writeBoolean(recipe.requiresMaxProgress());
            buffer.writeOptional(recipe.requiredGrimoirePath(), (buf, value) -> buf.writeUtf(value));
            buffer.writeVarInt(recipe.ingredients().size());
            for (CountedIngredient ingredient : recipe.ingredients()) {
                CountedIngredient.toNetwork(buffer, ingredient);
            }
        }

        private static UpgradeForgeRecipe fromNetwork(RegistryFriendlyByteBuf buffer) {
            Ingredient baseBook = Ingredient.CONTENTS_STREAM_CODEC.decode(buffer);
            ItemStack resultBook = ItemStack.STREAM_CODEC.decode(buffer);
            ResourceLocation school = buffer.readResourceLocation();
            boolean requiresMaxProgress = buffer.readBoolean();
            Optional<String> requiredGrimoirePath = buffer.readOptional(buf -> buf.readUtf());
            int count = buffer.readVarInt();
            // Rejected before any ingredient is read, matching the four-entry rule of the JSON
            // codec.
            if (count != 4) {
                throw new DecoderException("Upgrade Forge recipes must define exactly 4 ingredients, got " + count);
            }
            List<CountedIngredient> ingredients = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ingredients.add(CountedIngredient.fromNetwork(buffer));
            }
            return new UpgradeForgeRecipe(baseBook, resultBook, school, requiresMaxProgress,
                    requiredGrimoirePath, ingredients);
        }
    }
}
