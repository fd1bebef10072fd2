/* Stand-in for GeckoLib's GeckoLibClient: at client setup, gives each animated item without client extensions of its own the ones that hand out its GeoRenderProvider's armor model and item renderer. */
package software.bernie.geckolib;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public final class GeckoLibClient {
    private GeckoLibClient() {
    }

    public static void registerClientExtensions() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof GeoItem) {
                IClientItemExtensions.BY_ITEM.putIfAbsent(item, new IClientItemExtensions() {
                    @Override
                    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        BlockEntityWithoutLevelRenderer renderer = GeoRenderProvider.of(item).getGeoItemRenderer();
                        return renderer != null ? renderer : IClientItemExtensions.super.getCustomRenderer();
                    }

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot,
                            HumanoidModel<?> original) {
                        HumanoidModel<?> model = GeoRenderProvider.of(item).getGeoArmorRenderer(livingEntity, itemStack, equipmentSlot, (HumanoidModel) original);
                        return model != null ? model : original;
                    }
                });
            }
        }
    }
}
