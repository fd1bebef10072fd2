/*
 * Gives GeckoLib a render provider for an armor item. create wraps the item in a provider that
 * builds the matching renderer through createRenderer on the first request. On each request, that
 * renderer is primed with the wearer, slot and base humanoid model before it is returned as the
 * model to draw. Each provider keeps its own renderer instance, so two providers never share one.
 */
package com.lanraria.somakespells.client.renderer.armor;

import com.lanraria.somakespells.item.armor.AbyssiumArmorItem;
import com.lanraria.somakespells.item.armor.AquamancerArmorItem;
import com.lanraria.somakespells.item.armor.BaseGeoArmorItem;
import com.lanraria.somakespells.item.armor.CeraniumArmorItem;
import com.lanraria.somakespells.item.armor.DarkMetalBattlemageArmorItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public final class LanrariaArmorRenderProvider {

    private LanrariaArmorRenderProvider() {
    }

    /**
     * Each call returns a new provider that captures armorItem, so the renderer type is decided
     * only when the first render request arrives.
     */
    public static GeoRenderProvider create(BaseGeoArmorItem armorItem) {
        return new GeoRenderProvider() {
            // Null until the first getGeoArmorRenderer call, then reused for every later call on
            // this provider.
            private GeoArmorRenderer<?> renderer;

            @Override
            public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(
                    @Nullable T livingEntity,
                    ItemStack itemStack,
                    @Nullable EquipmentSlot equipmentSlot,
                    @Nullable HumanoidModel<T> original) {
                // Because creation is lazy, an unsupported item fails with createRenderer's
                // exception only when it is first drawn, not when the provider is made.
                if (renderer == null) {
                    renderer = createRenderer(armorItem);
                }

                // Requests without an entity, slot or base model skip preparation and return the
                // renderer as it was last prepared, or unprepared on the very first call.
                if (livingEntity != null && equipmentSlot != null && original != null) {
                    Minecraft minecraft = Minecraft.getInstance();
                    MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
                    // The caller passes no partial tick, so it is read from the client timer to
                    // keep armor animation in step with the frame.
                    float partialTick = minecraft.getTimer().getGameTimeDeltaPartialTick(true);
                    renderer.prepForRender(
                            livingEntity,
                            itemStack,
                            equipmentSlot,
                            original,
                            bufferSource,
                            partialTick,
                            0.0F,
                            0.0F,
                            0.0F,
                            0.0F
                    );
                }

                return renderer;
            }
        };
    }

    /**
     * Picks the renderer by instanceof checks in a fixed order, so an item matching several checks
     * gets the first. A new armor type needs a branch here, or drawing it throws.
     */
    private static GeoArmorRenderer<?> createRenderer(BaseGeoArmorItem armorItem) {
        if (armorItem instanceof CeraniumArmorItem) {
            return new CeraniumArmorRenderer();
        }
        if (armorItem instanceof AbyssiumArmorItem) {
            return new AbyssiumArmorRenderer();
        }
        if (armorItem instanceof AquamancerArmorItem) {
            return new AquamancerArmorRenderer();
        }
        if (armorItem instanceof DarkMetalBattlemageArmorItem) {
            return new DarkMetalBattlemageArmorRenderer();
        }
        throw new IllegalArgumentException("No GeckoLib armor renderer registered for " + armorItem.getClass().getName());
    }
}
