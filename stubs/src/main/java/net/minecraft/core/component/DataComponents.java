/* Stand-in for Minecraft's DataComponents: the vanilla item component types used here, registered as minecraft:<name>. */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC,
            StreamCodec.<FriendlyByteBuf, CustomData>of((buf, data) -> buf.writeNbt(data.copyTag()), buf -> CustomData.of(buf.readNbt())));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.intRange(1, 99), ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.intRange(1, Integer.MAX_VALUE), ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.intRange(0, Integer.MAX_VALUE), ByteBufCodecs.VAR_INT);
    /**
     * An unknown name makes valueOf throw here, where Minecraft's rarity codec reports a decoding
     * error.
     */
    public static final DataComponentType<Rarity> RARITY = register("rarity",
            Codec.STRING.xmap(name -> Rarity.valueOf(name.toUpperCase(java.util.Locale.ROOT)), rarity -> rarity.name().toLowerCase(java.util.Locale.ROOT)),
            StreamCodec.<FriendlyByteBuf, Rarity>of(FriendlyByteBuf::writeEnum, buf -> buf.readEnum(Rarity.class)));
    /**
     * With no codec these two types report isTransient() as true in this stub, unlike Minecraft,
     * where custom_name and attribute_modifiers are persistent and network-synchronized.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", null, null);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null, null);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        DataComponentType<T> type = DataComponentType.<T>builder().persistent(codec).networkSynchronized(streamCodec).build();
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}
