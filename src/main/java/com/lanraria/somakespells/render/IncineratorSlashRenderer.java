/*
 * Draws an incinerator slash as a large sword model that sweeps sideways around the entity over
 * its first twenty ticks. The pose stack is first aligned to the entity's yaw and pitch, then
 * swung by a time-based angle, then turned upright, enlarged and offset before the model is drawn,
 * all inside one push/pop pair.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.model.IncineratorSwordModel;
import com.lanraria.somakespells.entity.IncineratorSlashEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class IncineratorSlashRenderer extends EntityRenderer<IncineratorSlashEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/item/the_incinerator.png");

    private final IncineratorSwordModel<IncineratorSlashEntity> model;

    public IncineratorSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new IncineratorSwordModel<>(context.bakeLayer(IncineratorSwordModel.LAYER_LOCATION));
    }

    @Override
    public void render(IncineratorSlashEntity entity, float yRot, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        poseStack.pushPose();

        // Yaw 补偿 (看哪转哪)
        poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));

        poseStack.mulPose(Axis.XP.rotationDegrees(entity.getXRot()));

        // 相对角度的旋转动画
        float age = entity.tickCount + partialTicks;
        float maxAge = 20.0f;
        // Progress is clamped at 1, so after tick 20 the blade holds at the end angle; at age 10
        // progress is 0.5 and the angle is 157.5 degrees.
        float progress = Math.min(age / maxAge, 1.0f);

        // 启动角度：+90 (视线左侧)
        float startAngle = 90.0f;
        // 结束角度：+225
        float endAngle = 225.0f;

        // 计算当前角度 (线性插值)
        float currentAngle = Mth.lerp(progress, startAngle, endAngle);

        // 应用这个“左侧”的旋转
        poseStack.mulPose(Axis.YP.rotationDegrees(currentAngle));

        // --- 模型校准 (保持竖直) ---
        poseStack.mulPose(Axis.ZP.rotationDegrees(90.0f)); // 立正
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0f)); // 剑刃朝前

        // --- 尺寸调整 ---
        poseStack.scale(3.0f, 3.0f, 3.0f);

        // 把剑向背后偏移一点，模拟手握位置
        // 我们把模型往后(Z轴负)推 0.5 个单位，这样它就像是握在手里一样旋转
        poseStack.translate(0.0, 0.0, -0.5);

        // The no-cull cutout type draws both faces of the blade, so its back faces stay visible as
        // it spins.
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));

        // 渲染模型
        model.renderToBuffer(poseStack, vertexConsumer, 15728880, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // Popping before super.render keeps the base renderer's drawing out of the sword
        // transforms.
        poseStack.popPose();
        super.render(entity, yRot, partialTicks, poseStack, bufferSource, light);
    }

    @Override
    public ResourceLocation getTextureLocation(IncineratorSlashEntity entity) {
        return TEXTURE;
    }
}
