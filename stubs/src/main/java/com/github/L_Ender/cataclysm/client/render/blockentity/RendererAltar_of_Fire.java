/* Stand-in for L_Ender's Cataclysm's RendererAltar_of_Fire: the altar's block entity renderer; picks its textures (a mixin of the mod swaps them), draws nothing. */
package com.github.L_Ender.cataclysm.client.render.blockentity;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class RendererAltar_of_Fire<T extends AltarOfFire_Block_Entity> implements BlockEntityRenderer<T> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/block/altar_of_fire.png");
    private static final int FLAME_FRAMES = 32;

    public RendererAltar_of_Fire(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn) {
        // A buffer is fetched but gets no vertices, and renderFlamePart also only fetches one, so
        // nothing appears; the mod's renderer draws the altar model and its flame.
        bufferIn.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        if (!tileEntityIn.getItem(0).isEmpty() && tileEntityIn.getLevel() != null) {
            renderFlamePart(tileEntityIn.getLevel().getGameTime() + partialTicks, matrixStackIn, bufferIn, combinedLightIn);
        }
    }

    /** The animated flame uses one frame texture per tick step. */
    private void renderFlamePart(float ticks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        int frame = (int) (ticks * 0.5F) % FLAME_FRAMES;
        ResourceLocation frameTexture = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/block/altar_of_fire/altar_fire_" + frame + ".png");
        bufferSource.getBuffer(RenderType.beaconBeam(frameTexture, true));
    }
}
