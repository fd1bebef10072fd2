/* Stand-in for Minecraft's NbtOps: the DynamicOps over NBT tags, so codecs can save values (e.g. item components) as NBT. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    /** Converts a value of any format into NBT (maps, lists, strings, numbers, booleans as bytes). */
    public static <T> Tag fromOps(DynamicOps<T> ops, T input) {
        if (input instanceof Tag tag && ops == INSTANCE) {
            return tag.copy();
        }
        DataResult<Map<String, T>> map = ops.getMap(input);
        if (map.result().isPresent()) {
            CompoundTag compound = new CompoundTag();
            map.result().get().forEach((key, value) -> compound.put(key, fromOps(ops, value)));
            return compound;
        }
        DataResult<Stream<T>> list = ops.getStream(input);
        if (list.result().isPresent()) {
            ListTag tag = new ListTag();
            list.result().get().forEach(value -> tag.add(fromOps(ops, value)));
            return tag;
        }
        DataResult<String> string = ops.getStringValue(input);
        if (string.result().isPresent()) {
            return StringTag.valueOf(string.result().get());
        }
        DataResult<Number> number = ops.getNumberValue(input);
        if (number.result().isPresent()) {
            return INSTANCE.createNumeric(number.result().get());
        }
        return INSTANCE.createBoolean(ops.getBooleanValue(input).result().orElse(false));
    }

    /** Converts NBT into a value of another format. */
    @SuppressWarnings("unchecked")
    public static <T> T toOps(DynamicOps<T> ops, Tag tag) {
        if (ops == INSTANCE) {
            return (T) tag.copy();
        }
        if (tag instanceof CompoundTag compound) {
            Map<String, T> map = new LinkedHashMap<>();
            for (String key : compound.getAllKeys()) {
                map.put(key, toOps(ops, compound.get(key)));
            }
            return ops.createMap(map);
        } else if (tag instanceof ListTag list) {
            return ops.createList(list.stream().map(t -> toOps(ops, t)));
        } else if (tag instanceof NumericTag n) {
            return ops.createNumeric(n.getAsNumber());
        } else if (tag instanceof IntArrayTag a) {
            return ops.createList(java.util.Arrays.stream(a.getAsArray()).mapToObj(ops::createNumeric));
        } else if (tag instanceof LongArrayTag a) {
            return ops.createList(java.util.Arrays.stream(a.getAsArray()).mapToObj(ops::createNumeric));
        }
        return ops.createString(tag.getAsString());
    }

    @Override
    public Tag empty() {
        // Gives a new empty CompoundTag, unlike Minecraft, whose empty value is the end tag.
        return new CompoundTag();
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsByte() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        // Accepts only a ListTag, unlike Minecraft, which also streams the elements of int, long
        // and byte array tags.
        return input instanceof ListTag list ? DataResult.success(list.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : compound.getAllKeys()) {
            map.put(key, compound.get(key));
        }
        return DataResult.success(map);
    }

    @Override
    public Tag createNumeric(Number value) {
        if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        } else if (value instanceof Short sh) {
            return ShortTag.valueOf(sh);
        } else if (value instanceof Integer) {
            return IntTag.valueOf(value.intValue());
        } else if (value instanceof Long l) {
            return LongTag.valueOf(l);
        } else if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        }
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        // Always builds a ListTag, unlike Minecraft, which picks an int, long or byte array tag
        // when every element is of that one numeric type.
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach(compound::put);
        return compound;
    }
}
