/*
 * Stand-in for Minecraft's ItemRenderer: resolves an item's baked model (one per item) and draws a stack: an item whose client
 * extensions give a custom renderer of their own by it (the game reads that off the item model, which is not loaded here), any
 * other on the item sheet, whose quads go nowhere.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    private static final BakedModel MISSING = () -> false;
    private final Map<Item, BakedModel> models = new HashMap<>();

    /**
     * The level, entity and seed are ignored here, whereas Minecraft passes them to the model's
     * overrides.
     */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        if (stack.isEmpty()) {
            return MISSING;
        }
        return models.computeIfAbsent(stack.getItem(), item -> {
            boolean custom = IClientItemExtensions.of(item).getCustomRenderer().getClass() != BlockEntityWithoutLevelRenderer.class;
            return () -> custom;
        });
    }

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        if (model.isCustomRenderer()) {
            IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } else {
            // Only asks for the buffer and draws no quads, unlike Minecraft, which emits the
            // model's quads.
            bufferSource.getBuffer(RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS));
        }
        poseStack.popPose();
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        render(stack, displayContext, false, poseStack, bufferSource, packedLight, packedOverlay, getModel(stack, level, null, seed));
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
            PoseStack poseStack, MultiBufferSource bufferSource, Level level, int packedLight, int packedOverlay, int seed) {
        render(stack, displayContext, leftHand, poseStack, bufferSource, packedLight, packedOverlay, getModel(stack, level, entity, seed));
    }
}
