/* Stand-in for Minecraft's Ingredient: a test on item stacks by item or item tag, with JSON codec ({"item"}/{"tag"} or a list) and stream codec. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<java.util.stream.Stream<T>> list = ops.getStream(input);
            List<T> entries = list.result().map(s -> s.toList()).orElse(List.of(input));
            List<Value> values = new ArrayList<>();
            for (T entry : entries) {
                DataResult<Value> value = parseValue(ops, entry);
                if (value.result().isEmpty()) {
                    return DataResult.error(() -> value.error().map(DataResult.Error::message).orElse("Bad ingredient"));
                }
                values.add(value.result().get());
            }
            return DataResult.success(values.isEmpty() ? EMPTY : new Ingredient(values));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient value) {
            List<T> encoded = new ArrayList<>();
            for (Value v : value.values) {
                Map<String, T> map = new LinkedHashMap<>();
                if (v instanceof ItemValue item) {
                    map.put("item", ops.createString(BuiltInRegistries.ITEM.getKey(item.item()).toString()));
                } else if (v instanceof TagValue tag) {
                    map.put("tag", ops.createString(tag.tag().location().toString()));
                }
                encoded.add(ops.createMap(map));
            }
            return DataResult.success(encoded.size() == 1 ? encoded.get(0) : ops.createList(encoded.stream()));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> {
                ItemStack[] items = ingredient.getItems();
                buf.writeVarInt(items.length);
                for (ItemStack stack : items) {
                    ItemStack.STREAM_CODEC.encode(buf, stack);
                }
            },
            buf -> {
                int size = buf.readVarInt();
                List<Value> values = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    // Only each decoded stack's item is kept, so counts and components that were
                    // sent are dropped, whereas Minecraft's ingredient keeps the whole decoded
                    // stacks.
                    values.add(new ItemValue(ItemStack.STREAM_CODEC.decode(buf).getItem()));
                }
                return values.isEmpty() ? EMPTY : new Ingredient(values);
            });

    private final List<Value> values;
    private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    private static <T> DataResult<Value> parseValue(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> {
            if (map.containsKey("item") && map.containsKey("tag")) {
                return DataResult.error(() -> "An ingredient entry is either a tag or an item, not both");
            }
            String key = map.containsKey("item") ? "item" : map.containsKey("tag") ? "tag" : null;
            if (key == null) {
                return DataResult.error(() -> "An ingredient entry needs either a tag or an item");
            }
            return ops.getStringValue(map.get(key)).flatMap(text -> {
                ResourceLocation id = ResourceLocation.tryParse(text);
                if (id == null) {
                    return DataResult.error(() -> "Not a valid resource location: " + text);
                }
                if (key.equals("tag")) {
                    return DataResult.success(new TagValue(TagKey.create(Registries.ITEM, id)));
                }
                return BuiltInRegistries.ITEM.getOptional(id)
                        .<DataResult<Value>>map(item -> DataResult.success(new ItemValue(item)))
                        .orElseGet(() -> DataResult.error(() -> "Unknown item '" + id + "'"));
            });
        });
    }

    public static Ingredient of(ItemLike... items) {
        // Air is kept as a value here, so Ingredient.of(Items.AIR) is not EMPTY; Minecraft filters
        // out empty stacks first and would return EMPTY.
        return items.length == 0 ? EMPTY : new Ingredient(Arrays.stream(items).map(i -> (Value) new ItemValue(i.asItem())).toList());
    }

    public static Ingredient of(ItemStack... stacks) {
        // Empty stacks stay as values and only each stack's item is kept, while Minecraft drops
        // empty stacks and keeps the rest whole.
        return stacks.length == 0 ? EMPTY : new Ingredient(Arrays.stream(stacks).map(s -> (Value) new ItemValue(s.getItem())).toList());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new TagValue(tag)));
    }

    /** One stack per matching item (tags expand to their registered members). */
    public ItemStack[] getItems() {
        if (itemStacks == null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (Value value : values) {
                if (value instanceof ItemValue item) {
                    stacks.add(new ItemStack(item.item()));
                } else if (value instanceof TagValue tag) {
                    for (ResourceLocation id : tag.tag().members()) {
                        BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> stacks.add(new ItemStack(item)));
                    }
                }
            }
            itemStacks = stacks.toArray(new ItemStack[0]);
        }
        return itemStacks;
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack gives true here when the ingredient has no values, unlike Minecraft, which
        // returns false for null before any other check.
        if (stack == null || stack.isEmpty()) {
            return values.isEmpty();
        }
        for (Value value : values) {
            if (value instanceof ItemValue item ? stack.is(item.item()) : stack.is(((TagValue) value).tag())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    private sealed interface Value permits ItemValue, TagValue {
    }

    private record ItemValue(Item item) implements Value {
    }

    private record TagValue(TagKey<Item> tag) implements Value {
    }
}
