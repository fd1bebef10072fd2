/*
 * Adds one stack of a configured item to the loot dropped by a matching entity, with a stack size
 * that is either fixed or rolled within a range. The codec reads the JSON fields into the
 * constructor, which turns the optional count, min_count and max_count into three fixed ints.
 * doApply uses only the range, while the codec uses all three values to decide which fields to
 * write back.
 */
package com.lanraria.somakespells.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanraria.somakespells.registries.ModLootModifiers;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class EntityItemLootModifier extends LootModifier {
    /**
     * Encoding writes only "count" when count, minimum and maximum are all equal; otherwise it
     * writes "min_count" and "max_count" and omits "count", so a decoded range such as min 2, max
     * 4 round-trips as that range.
     */
    public static final MapCodec<EntityItemLootModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> codecStart(instance)
            .and(ResourceLocation.CODEC.fieldOf("entity_id").forGetter(modifier -> modifier.entityId))
            .and(ItemStack.SINGLE_ITEM_CODEC.fieldOf("item").forGetter(modifier -> modifier.item))
            .and(Codec.INT.optionalFieldOf("count").forGetter(modifier ->
                    modifier.minCount == modifier.count && modifier.maxCount == modifier.count
                            ? Optional.of(modifier.count)
                            : Optional.empty()))
            .and(Codec.INT.optionalFieldOf("min_count").forGetter(modifier ->
                    modifier.minCount == modifier.count && modifier.maxCount == modifier.count
                            ? Optional.empty()
                            : Optional.of(modifier.minCount)))
            .and(Codec.INT.optionalFieldOf("max_count").forGetter(modifier ->
                    modifier.minCount == modifier.count && modifier.maxCount == modifier.count
                            ? Optional.empty()
                            : Optional.of(modifier.maxCount)))
            .apply(instance, EntityItemLootModifier::new));

    private final ResourceLocation entityId;
    private final ItemStack item;
    private final int count;
    private final int minCount;
    private final int maxCount;

    public EntityItemLootModifier(LootItemCondition[] conditions, ResourceLocation entityId, ItemStack item,
                                  Optional<Integer> count, Optional<Integer> minCount, Optional<Integer> maxCount) {
        super(conditions);
        this.entityId = entityId;
        this.item = item;
        // Each bound falls back along a chain and is floored at 1: count defaults to the item
        // stack's own size, min_count defaults to that count, and max_count defaults to min_count
        // when min_count was given and to count otherwise. For example, an item of size 1 with
        // min_count 2 and no max gives count 1, min 2, max 2.
        int baseCount = Math.max(1, count.orElse(item.getCount()));
        int resolvedMin = Math.max(1, minCount.orElse(baseCount));
        int resolvedMax = Math.max(1, maxCount.orElse(minCount.isPresent() ? resolvedMin : baseCount));
        // An inverted range is raised to its minimum, so min_count 5 with max_count 3 always drops
        // exactly 5.
        if (resolvedMax < resolvedMin) {
            resolvedMax = resolvedMin;
        }
        this.count = baseCount;
        this.minCount = resolvedMin;
        this.maxCount = resolvedMax;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Both parameters are required, so the modifier acts only on loot contexts that carry a
        // killed entity and a damage source; any other loot passes through unchanged.
        if (context.hasParam(LootContextParams.DAMAGE_SOURCE)
                && context.hasParam(LootContextParams.THIS_ENTITY)) {
            Entity entity = context.getParam(LootContextParams.THIS_ENTITY);
            if (entity.getType().builtInRegistryHolder().key().location().equals(entityId)) {
                // Copies the template so that setCount below leaves the stored stack untouched.
                ItemStack stack = item.copy();
                // The roll includes both bounds: with min 1 and max 3, nextInt(3) gives 0 to 2,
                // and adding 1 gives 1 to 3.
                int dropCount = minCount == maxCount
                        ? minCount
                        : context.getRandom().nextInt(maxCount - minCount + 1) + minCount;
                stack.setCount(dropCount);
                generatedLoot.add(stack);
            }
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.ENTITY_ITEM.get();
    }
}
