/* Stand-in for GeckoLib's GeoRenderProvider: supplies an item's GeckoLib item/armor renderer; of(item) returns the provider the item gave. */
package software.bernie.geckolib.animatable.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;

public interface GeoRenderProvider {
    GeoRenderProvider DEFAULT = new GeoRenderProvider() {
    };
    Map<Item, GeoRenderProvider> PROVIDERS = new ConcurrentHashMap<>();

    static GeoRenderProvider of(ItemStack stack) {
        return of(stack.getItem());
    }

    static GeoRenderProvider of(Item item) {
        if (!(item instanceof GeoItem geoItem)) {
            return DEFAULT;
        }
        return PROVIDERS.computeIfAbsent(item, key -> {
            GeoRenderProvider[] created = {DEFAULT};
            geoItem.createGeoRenderer(provider -> created[0] = provider);
            return created[0];
        });
    }

    default BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
        return null;
    }

    default <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
        return null;
    }
}
