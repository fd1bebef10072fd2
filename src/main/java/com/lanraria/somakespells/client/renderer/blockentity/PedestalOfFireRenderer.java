/*
 * Draws the pedestal's GeckoLib model, then the block entity's non-empty items circling above it.
 * Item placement comes from the entity's tick count, preview flag, ritual flag and ritual
 * progress. Preview makes the ring breathe gently. The ritual pulls the items inward, pulses them,
 * sinks and shrinks them, and finally stops drawing them.
 */
package com.lanraria.somakespells.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.block.entity.PedestalOfFireBlockEntity;
import com.lanraria.somakespells.client.model.PedestalOfFireModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class PedestalOfFireRenderer extends GeoBlockRenderer<PedestalOfFireBlockEntity> {

    /**
     * These are the base ring values in block units: radius from the block center, height above
     * the block origin, and item scale. The two speeds are degrees per tick.
     */
    private static final float ITEM_ORBIT_RADIUS = 0.55f;
    private static final float ITEM_HEIGHT = 1.15f;
    private static final float ITEM_SCALE = 0.45f;
    private static final float ITEM_SELF_SPIN_SPEED = 3.0f;
    private static final float ITEM_ORBIT_SPEED = 2.5f;

    private final ItemRenderer itemRenderer;

    public PedestalOfFireRenderer(BlockEntityRendererProvider.Context context) {
        super(new PedestalOfFireModel());
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(PedestalOfFireBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        super.render(blockEntity, partialTick, poseStack, buffer, packedLight, packedOverlay);
        // The model is drawn first. The items are drawn on top of it, and each one pushes and pops
        // its own pose, so the caller's pose stack is left as it was.
        renderOrbitingItems(blockEntity, partialTick, poseStack, buffer, packedLight, packedOverlay);
    }

    private void renderOrbitingItems(PedestalOfFireBlockEntity blockEntity, float partialTick,
                                     PoseStack poseStack, MultiBufferSource buffer,
                                     int packedLight, int packedOverlay) {
        // Empty slots are dropped first so the ring spacing counts only real items. If no items
        // remain, nothing is drawn.
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack stack : blockEntity.getItems()) {
            if (!stack.isEmpty()) {
                items.add(stack);
            }
        }
        if (items.isEmpty()) return;

        // Time in ticks with the partial tick added, so motion stays smooth between ticks. It
        // drives the orbit angle, the self spin and both pulses.
        float time = blockEntity.tickCount + partialTick;
        float orbitAngle = time * ITEM_ORBIT_SPEED;
        float ritualProgress = blockEntity.getRitualProgress(partialTick);
        boolean ritualActive = blockEntity.isRitualActive();
        boolean previewActive = blockEntity.isPreviewActive();

        // Maps sine from -1..1 onto 0..1, so the preview oscillates between the base ring and its
        // narrowed state.
        float previewFactor = previewActive ? (Mth.sin(time * 0.35f) + 1.0f) * 0.5f : 0.0f;
        // Ritual progress is split into windows: 0–0.35 contracts the ring, 0.35–0.70 bursts,
        // 0.70–0.90 descends and 0.90–1.0 disappears. Each factor is its window remapped to 0..1
        // and clamped, so it is 0 before the window and 1 after it. For example, progress 0.175
        // gives orbitFactor easeInOut(0.5) = 0.5.
        float orbitFactor = ritualActive ? easeInOut(Mth.clamp(ritualProgress / 0.35f, 0.0f, 1.0f)) : 0.0f;
        float burstFactor = ritualActive ? Mth.clamp((ritualProgress - 0.35f) / 0.35f, 0.0f, 1.0f) : 0.0f;
        float descendFactor = ritualActive ? easeIn(Mth.clamp((ritualProgress - 0.70f) / 0.20f, 0.0f, 1.0f)) : 0.0f;
        float disappearFactor = ritualActive ? Mth.clamp((ritualProgress - 0.90f) / 0.10f, 0.0f, 1.0f) : 0.0f;

        float orbitRadius = ITEM_ORBIT_RADIUS;
        float itemHeight = ITEM_HEIGHT;
        float orbitScale = ITEM_SCALE;

        // Preview narrows the radius by up to 10%, grows the scale by up to 4% and lifts the items
        // by up to 0.03 blocks.
        if (previewActive) {
            orbitRadius = Mth.lerp(previewFactor, ITEM_ORBIT_RADIUS, ITEM_ORBIT_RADIUS * 0.90f);
            orbitScale = Mth.lerp(previewFactor, ITEM_SCALE, ITEM_SCALE * 1.04f);
            itemHeight += previewFactor * 0.03f;
        }

        // Ritual values start from the preview-adjusted ones when preview is also on. At
        // orbitFactor 0.5 with no preview, the radius becomes lerp(0.5, 0.55, 0.02) = 0.285.
        if (ritualActive) {
            orbitRadius = Mth.lerp(orbitFactor, orbitRadius, 0.02f);
            itemHeight = Mth.lerp(orbitFactor, itemHeight, ITEM_HEIGHT + 0.04f);
            orbitScale = Mth.lerp(orbitFactor, orbitScale, ITEM_SCALE * 1.08f);

            // The burst collapses the radius to zero and pulses the scale toward 1.14 times the
            // base. The pulse is weighted by burstFactor, so it fades in instead of jumping.
            if (burstFactor > 0.0f) {
                float pulse = (Mth.sin(time * 0.7f) + 1.0f) * 0.5f * burstFactor;
                orbitRadius = Mth.lerp(burstFactor, orbitRadius, 0.0f);
                orbitScale = Mth.lerp(pulse, orbitScale, ITEM_SCALE * 1.14f);
                itemHeight += pulse * 0.03f;
            }

            // The descent pulls height toward 0.22 and scale toward 0.081 whatever came before, so
            // by progress 0.90 the items sit low and small.
            itemHeight = Mth.lerp(descendFactor, itemHeight, 0.22f);
            orbitScale = Mth.lerp(descendFactor, orbitScale, 0.081f);
        }

        // Items vanish once disappearFactor reaches 0.95, which is ritual progress of 0.995 or
        // more. Between 0.90 and that point they are still drawn at their final size.
        if (ritualActive && disappearFactor >= 0.95f) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            // Items are spaced evenly around the shared orbit angle; with three items the offsets
            // are 0, 120 and 240 degrees.
            float angle = orbitAngle + (360.0f / items.size()) * i;
            float radians = angle * Mth.DEG_TO_RAD;
            float x = Mth.cos(radians) * orbitRadius;
            float z = Mth.sin(radians) * orbitRadius;

            // The push here and the pop below keep each item's translate, rotate and scale local
            // to that item.
            poseStack.pushPose();
            // Adding 0.5 centers the ring on the block, and x and z place this item on the circle.
            poseStack.translate(0.5f + x, itemHeight, 0.5f + z);
            // Turning by minus the orbit angle ties each item's facing to its place on the ring.
            // The time term then adds a steady spin on top.
            poseStack.mulPose(Axis.YP.rotationDegrees(-angle + time * ITEM_SELF_SPIN_SPEED));

            poseStack.scale(orbitScale, orbitScale, orbitScale);

            // Drawn with the GROUND display transform, the block's packed light and no overlay,
            // using the model looked up for this stack.
            itemRenderer.render(
                    items.get(i),
                    ItemDisplayContext.GROUND,
                    false,
                    poseStack,
                    buffer,
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    Minecraft.getInstance().getItemRenderer().getModel(items.get(i), blockEntity.getLevel(), null, 0)
            );

            poseStack.popPose();
        }
    }

    /**
     * Smoothstep: 0 and 1 map to themselves with zero slope at both ends. For example, 0.5 maps to
     * 0.5 and 0.25 maps to 0.15625.
     */
    private static float easeInOut(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Quadratic ease with a slow start; 0.5 maps to 0.25.
     */
    private static float easeIn(float value) {
        return value * value;
    }
}
