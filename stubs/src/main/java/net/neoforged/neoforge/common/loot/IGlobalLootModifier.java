/* Stand-in for NeoForge's IGlobalLootModifier: changes the drops of every loot roll; decoded from JSON by the codec registered for its "type". */
package net.neoforged.neoforge.common.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface IGlobalLootModifier {
    /**
     * The "conditions" list. The loot stand-in has no condition codec, so only an empty list decodes; any condition
     * is reported as a decoding error instead of being dropped.
     */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<LootItemCondition[]> parse(DynamicOps<T> ops, T input) {
            return ops.getStream(input).flatMap(stream -> {
                List<T> entries = stream.toList();
                return entries.isEmpty()
                        ? DataResult.success(new LootItemCondition[0])
                        : DataResult.error(() -> "Loot conditions are not supported by this stand-in: " + entries);
            });
        }

        // Encoding fails in the same way for any non-empty array, whereas NeoForge's codec writes
        // each condition out.
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootItemCondition[] value) {
            return value.length == 0
                    ? DataResult.success(ops.createList(Stream.empty()))
                    : DataResult.error(() -> "Loot conditions are not supported by this stand-in");
        }
    };

    /** A whole modifier: the "type" names its codec in GLOBAL_LOOT_MODIFIER_SERIALIZERS, the other fields are its own. */
    Codec<IGlobalLootModifier> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<IGlobalLootModifier> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T type = map.get("type");
                if (type == null) {
                    return DataResult.error(() -> "No key type in " + map.keySet());
                }
                return ResourceLocation.CODEC.parse(ops, type).flatMap(id -> {
                    MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(id);
                    if (codec == null) {
                        return DataResult.error(() -> "Unknown loot modifier type " + id);
                    }
                    return codec.decode(ops, map).map(modifier -> (IGlobalLootModifier) modifier);
                });
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, IGlobalLootModifier value) {
            return encode(value.codec(), value, ops);
        }

        @SuppressWarnings("unchecked")
        private <M extends IGlobalLootModifier, T> DataResult<T> encode(MapCodec<M> codec, IGlobalLootModifier value, DynamicOps<T> ops) {
            ResourceLocation id = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getKey(codec);
            if (id == null) {
                return DataResult.error(() -> "Unregistered loot modifier codec for " + value);
            }
            Map<String, T> fields = new LinkedHashMap<>();
            fields.put("type", ops.createString(id.toString()));
            return codec.encode((M) value, ops, fields).map(ops::createMap);
        }
    };

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    MapCodec<? extends IGlobalLootModifier> codec();
}
