/* Stand-in for Minecraft's EntityDataSerializers: the value kinds synched entity data can hold (the mutable ones copied when sent). */
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = kind("boolean");
    public static final EntityDataSerializer<Integer> INT = kind("int");
    public static final EntityDataSerializer<Long> LONG = kind("long");
    public static final EntityDataSerializer<Float> FLOAT = kind("float");
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = kind("optional_uuid");
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = new EntityDataSerializer<>("compound_tag", CompoundTag::copy);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>("item_stack", ItemStack::copy);

    private EntityDataSerializers() {
    }

    /**
     * Unlike the game's serializers, these hold no stream codec, only a name and a copy function.
     */
    private static <T> EntityDataSerializer<T> kind(String name) {
        return new EntityDataSerializer<>(name, value -> value);
    }
}
