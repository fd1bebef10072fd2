/* Stand-in for Minecraft's ItemProperties: item model property functions registered per item and id. */
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    /**
     * Nothing fills this map in the stub, whereas Minecraft registers generic properties such as
     * cooldown and custom_model_data in it.
     */
    private static final Map<ResourceLocation, ItemPropertyFunction> GENERIC_PROPERTIES = new HashMap<>();
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(id, function);
    }

    public static ItemPropertyFunction getProperty(ItemStack stack, ResourceLocation id) {
        ItemPropertyFunction generic = GENERIC_PROPERTIES.get(id);
        if (generic != null) {
            return generic;
        }
        Map<ResourceLocation, ItemPropertyFunction> forItem = PROPERTIES.get(stack.getItem());
        return forItem == null ? null : forItem.get(id);
    }
}
