/*
 * Draws the pedestal of fire item by reusing the block entity renderer. One block entity instance,
 * never placed in a world, is handed to the dispatcher on every item render, so the item looks
 * like the placed block.
 */
package com.lanraria.somakespells.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.block.entity.PedestalOfFireBlockEntity;
import com.lanraria.somakespells.registries.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class PedestalOfFireItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Built once per renderer at the origin from the block's default state.
     * ModBlocks.PEDESTAL_OF_FIRE is resolved here, so this renderer can only be constructed after
     * block registration.
     */
    private final PedestalOfFireBlockEntity pedestal = new PedestalOfFireBlockEntity(BlockPos.ZERO, ModBlocks.PEDESTAL_OF_FIRE.get().defaultBlockState());

    public PedestalOfFireItemRenderer() {
        this(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    public PedestalOfFireItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModelSet) {
        super(blockEntityRenderDispatcher, entityModelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // The stack and display context are ignored, so every stack in every view shows the same
        // pedestal. Light and overlay are passed through unchanged.
        Minecraft.getInstance().getBlockEntityRenderDispatcher().renderItem(pedestal, poseStack, buffer, packedLight, packedOverlay);
    }
}
