/*
 * Defines a ritual recipe: an item placed in the center plus a list of pedestal groups, each of
 * which a separate pedestal must satisfy. It also records whether the ritual activates soul or
 * infernal fire and which elemental mode it requires. Matching first checks that the center holds
 * exactly one fitting item. It then runs a backtracking search that gives each group its own
 * pedestal. The nested records hold per-pedestal ingredient counts, and Serializer defines the
 * JSON codec, which checks list sizes and counts, and a network codec that writes every field in a
 * fixed order.
 */
package com.lanraria.somakespells.recipe.pedestal_ritual;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanraria.somakespells.registries.ModRecipes;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record PedestalRitualRecipe(
        Ingredient centerItem,
        List<PedestalRequirement> pedestalGroups,
        ItemStack result,
        boolean activatesSoulFire,
        boolean activatesInfernalFire,
        RitualElementalMode requiredMode
) implements Recipe<PedestalRitualRecipe.Input> {
    /**
     * JSON decoding accepts between 1 and 24 groups and rejects an empty list or 25 or more;
     * encoding passes the list through unchanged.
     */
    private static final Codec<List<PedestalRequirement>> PEDESTAL_GROUPS_CODEC = PedestalRequirement.CODEC.codec().listOf().flatXmap(
            groups -> groups.isEmpty()
                    ? DataResult.error(() -> "Pedestal rituals must define at least one pedestal group")
                    : groups.size() > 24
                    ? DataResult.error(() -> "Pedestal rituals support at most 24 pedestal groups inside the 5x5 area")
                    : DataResult.success(groups),
            DataResult::success
    );

    /**
     * The mode is stored as its string id in both directions, and RitualElementalMode.fromId turns
     * the id back into a mode.
     */
    private static final Codec<RitualElementalMode> RITUAL_MODE_CODEC = Codec.STRING.flatXmap(
            id -> DataResult.success(RitualElementalMode.fromId(id)),
            mode -> DataResult.success(mode.id())
    );

    /**
     * A stack of two fitting items fails here because the count must be exactly 1.
     */
    public boolean matchesCenter(ItemStack stack) {
        return this.centerItem.test(stack) && stack.getCount() == 1;
    }

    @Override
    public boolean matches(Input input, Level level) {
        return this.matchesCenter(input.centerItem()) && findMatchingPedestalIndexes(input.pedestals()).isPresent();
    }

    /**
     * Element i of the returned list is the pedestal index chosen for group i. If there are fewer
     * pedestals than groups, a match is impossible, since every group needs its own pedestal.
     * Pedestals left over after every group is placed are ignored.
     */
    public Optional<List<Integer>> findMatchingPedestalIndexes(List<NonNullList<ItemStack>> pedestals) {
        if (pedestals.size() < this.pedestalGroups.size()) {
            return Optional.empty();
        }

        boolean[] usedPedestals = new boolean[pedestals.size()];
        List<Integer> matchedIndexes = new ArrayList<>();
        return matchGroups(0, pedestals, usedPedestals, matchedIndexes) ? Optional.of(List.copyOf(matchedIndexes)) : Optional.empty();
    }

    /**
     * Depth-first backtracking: for the current group, try each unclaimed pedestal that passes the
     * group's test, claim it, and recurse for the next group; if that fails, release it and try
     * the next one. Example: groups A and B, pedestal 0 fits both, pedestal 1 fits only A. A
     * claims 0, B finds nothing, A is undone and claims 1, then B takes 0, giving [1, 0].
     */
    private boolean matchGroups(int groupIndex, List<NonNullList<ItemStack>> pedestals, boolean[] usedPedestals, List<Integer> matchedIndexes) {
        if (groupIndex >= this.pedestalGroups.size()) {
            return true;
        }

        PedestalRequirement group = this.pedestalGroups.get(groupIndex);
        for (int pedestalIndex = 0; pedestalIndex < pedestals.size(); pedestalIndex++) {
            if (usedPedestals[pedestalIndex] || !group.test(pedestals.get(pedestalIndex))) {
                continue;
            }

            usedPedestals[pedestalIndex] = true;
            matchedIndexes.add(pedestalIndex);
            if (matchGroups(groupIndex + 1, pedestals, usedPedestals, matchedIndexes)) {
                return true;
            }

            // The undo mirrors the claim above, so the index list and the used flags stay in step
            // for the sibling pedestals tried next.
            matchedIndexes.remove(matchedIndexes.size() - 1);
            usedPedestals[pedestalIndex] = false;
        }

        return false;
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Reports false for every grid size, so the recipe never fits a crafting grid.
        return false;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.PEDESTAL_RITUAL_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.PEDESTAL_RITUAL_TYPE.get();
    }

    /**
     * Marking the recipe special keeps it out of the vanilla recipe book.
     */
    @Override
    public boolean isSpecial() {
        return true;
    }

    public boolean activatesElementalMode() {
        return this.activatesSoulFire || this.activatesInfernalFire;
    }

    /**
     * A single ingredient paired with the total number of items it needs.
     */
    public record CountedIngredient(Ingredient ingredient, int count) {
        /**
         * JSON decoding only accepts counts from 1 to 16; encoding passes the value through
         * unchanged.
         */
        private static final Codec<Integer> COUNT_CODEC = Codec.INT.flatXmap(
                count -> count >= 1 && count <= 16
                        ? DataResult.success(count)
                        : DataResult.error(() -> "Pedestal ritual item counts must be between 1 and 16"),
                DataResult::success
        );

        public static final MapCodec<CountedIngredient> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(CountedIngredient::ingredient),
                COUNT_CODEC.fieldOf("count").forGetter(CountedIngredient::count)
        ).apply(instance, CountedIngredient::new));

        /**
         * Empty slots are skipped. Any non-empty stack that fails the ingredient rejects the whole
         * list, and the counts of the remaining stacks must add up exactly. Example: count 4
         * passes with stacks of 3 and 1 but fails with 3 and 2. A list with no items sums to 0, so
         * it cannot match a count of at least 1.
         */
        public boolean test(NonNullList<ItemStack> stacks) {
            int matchedCount = 0;
            for (ItemStack stack : stacks) {
                if (stack.isEmpty()) {
                    continue;
                }

                if (!this.ingredient.test(stack)) {
                    return false;
                }
                matchedCount += stack.getCount();
            }
            return matchedCount == this.count;
        }

        private static void toNetwork(RegistryFriendlyByteBuf buffer, CountedIngredient ingredient) {
            Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient.ingredient());
            buffer.writeVarInt(ingredient.count());
        }

        private static CountedIngredient fromNetwork(RegistryFriendlyByteBuf buffer) {
            return new CountedIngredient(Ingredient.CONTENTS_STREAM_CODEC.decode(buffer), buffer.readVarInt());
        }
    }

    /**
     * The items one pedestal must hold, as one or more counted ingredients.
     */
    public record PedestalRequirement(List<CountedIngredient> ingredients) {
        private static final Codec<List<CountedIngredient>> INGREDIENT_LIST_CODEC = CountedIngredient.CODEC.codec().listOf().flatXmap(
                ingredients -> ingredients.isEmpty()
                        ? DataResult.error(() -> "Each pedestal must define at least one ingredient")
                        : DataResult.success(ingredients),
                DataResult::success
        );

        public static final MapCodec<PedestalRequirement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                INGREDIENT_LIST_CODEC.fieldOf("ingredients").forGetter(PedestalRequirement::ingredients)
        ).apply(instance, PedestalRequirement::new));

        /**
         * Items are consumed from copies, so shrinking never changes the pedestal's real stacks.
         * Each ingredient in list order greedily takes up to its count from the stacks that fit
         * it, so an earlier, broader ingredient can use up items before later ones see them. Every
         * item must be consumed in the end. Example: needing 2 redstone and 1 gold against 3
         * redstone and 1 gold leaves one redstone unused, so the test fails.
         */
        public boolean test(NonNullList<ItemStack> stacks) {
            List<ItemStack> remainingStacks = new ArrayList<>();
            for (ItemStack stack : stacks) {
                if (!stack.isEmpty()) {
                    remainingStacks.add(stack.copy());
                }
            }

            for (CountedIngredient countedIngredient : this.ingredients) {
                int remaining = countedIngredient.count();
                for (ItemStack stack : remainingStacks) {
                    // Stacks already emptied by an earlier ingredient are skipped, so one item is
                    // never counted twice.
                    if (stack.isEmpty() || !countedIngredient.ingredient().test(stack)) {
                        continue;
                    }

                    int remove = Math.min(remaining, stack.getCount());
                    stack.shrink(remove);
                    remaining -= remove;
                    if (remaining == 0) {
                        break;
                    }
                }

                if (remaining > 0) {
                    return false;
                }
            }

            return remainingStacks.stream().allMatch(ItemStack::isEmpty);
        }

        /**
         * Writes the ingredients as a list prefixed by its size; fromNetwork reads the count first
         * and then that many entries.
         */
        private static void toNetwork(RegistryFriendlyByteBuf buffer, PedestalRequirement requirement) {
            buffer.writeVarInt(requirement.ingredients().size());
            for (CountedIngredient ingredient : requirement.ingredients()) {
                CountedIngredient.toNetwork(buffer, ingredient);
            }
        }

        private static PedestalRequirement fromNetwork(RegistryFriendlyByteBuf buffer) {
            int size = buffer.readVarInt();
            List<CountedIngredient> ingredients = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ingredients.add(CountedIngredient.fromNetwork(buffer));
            }
            return new PedestalRequirement(ingredients);
        }
    }

    /**
     * Only the center item is visible through the RecipeInput interface, as slot 0 with a size of
     * 1. The recipe reads the pedestal contents straight from the record.
     */
    public record Input(ItemStack centerItem, List<NonNullList<ItemStack>> pedestals) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return index == 0 ? this.centerItem : ItemStack.EMPTY;
        }

        @Override
        public int size() {
            return 1;
        }
    }

    public static class Serializer implements RecipeSerializer<PedestalRitualRecipe> {
        /**
         * Both fire flags default to false, and the required mode defaults to NORMAL. The result
         * is decoded through the single-item stack codec.
         */
        public static final MapCodec<PedestalRitualRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC.fieldOf("center_item").forGetter(PedestalRitualRecipe::centerItem),
                PEDESTAL_GROUPS_CODEC.fieldOf("pedestal_groups").forGetter(PedestalRitualRecipe::pedestalGroups),
                ItemStack.SINGLE_ITEM_CODEC.fieldOf("result").forGetter(PedestalRitualRecipe::result),
                Codec.BOOL.optionalFieldOf("activate_soul_fire", false).forGetter(PedestalRitualRecipe::activatesSoulFire),
                Codec.BOOL.optionalFieldOf("activate_infernal_fire", false).forGetter(PedestalRitualRecipe::activatesInfernalFire),
                RITUAL_MODE_CODEC.optionalFieldOf("required_ritual_mode", RitualElementalMode.NORMAL).forGetter(PedestalRitualRecipe::requiredMode)
        ).apply(instance, PedestalRitualRecipe.Serializer::createFromJson));

        public static final StreamCodec<RegistryFriendlyByteBuf, PedestalRitualRecipe> STREAM_CODEC = StreamCodec.of(
                PedestalRitualRecipe.Serializer::toNetwork,
                PedestalRitualRecipe.Serializer::fromNetwork
        );

        /**
         * The wire order is: center ingredient, group count and groups, result stack, soul flag,
         * infernal flag, mode id. fromNetwork reads them back in exactly this order.
         */
        private static void toNetwork(RegistryFriendlyByteBuf buffer, PedestalRitualRecipe recipe) {
            Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.centerItem());
            buffer.writeVarInt(recipe.pedestalGroups().size());
            for (PedestalRequirement requirement : recipe.pedestalGroups()) {
                PedestalRequirement.toNetwork(buffer, requirement);
            }
            ItemStack.STREAM_CODEC.encode(buffer, recipe.result());
            buffer.writeBoolean(recipe.activatesSoulFire());
            buffer.writeBoolean(recipe.activatesInfernalFire());
            buffer.writeUtf(recipe.requiredMode().id());
        }

        private static PedestalRitualRecipe fromNetwork(RegistryFriendlyByteBuf buffer) {
            Ingredient centerItem = Ingredient.CONTENTS_STREAM_CODEC.decode(buffer);
            int groupCount = buffer.readVarInt();
            List<PedestalRequirement> pedestalGroups = new ArrayList<>();
            for (int i = 0; i < groupCount; i++) {
                pedestalGroups.add(PedestalRequirement.fromNetwork(buffer));
            }
            ItemStack result = ItemStack.STREAM_CODEC.decode(buffer);
            boolean activatesSoulFire = buffer.readBoolean();
            boolean activatesInfernalFire = buffer.readBoolean();
            // The mode is rebuilt from the string id that toNetwork wrote, using the same fromId
            // lookup as the JSON codec.
            RitualElementalMode requiredMode = RitualElementalMode.fromId(buffer.readUtf());
            return new PedestalRitualRecipe(centerItem, pedestalGroups, result, activatesSoulFire, activatesInfernalFire, requiredMode);
        }

        private static PedestalRitualRecipe createFromJson(
                Ingredient centerItem,
                List<PedestalRequirement> pedestalGroups,
                ItemStack result,
                boolean activatesSoulFire,
                boolean activatesInfernalFire,
                RitualElementalMode requiredMode
        ) {
            return new PedestalRitualRecipe(centerItem, pedestalGroups, result, activatesSoulFire, activatesInfernalFire, requiredMode);
        }

        @Override
        public MapCodec<PedestalRitualRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PedestalRitualRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
