/*
 * Draws the blast as a baked one-block cube. The pose is turned by the entity's yaw and pitch, the
 * cube is stretched along +Z by the entity's distance, and it is drawn with an alpha that falls
 * linearly with age. Once fully faded, nothing is drawn. The beam is full-bright and emissive
 * whatever the local light. createBodyLayer defines the cube that the constructor bakes from
 * MODEL_LAYER_LOCATION, so the layer must be registered under this location before the renderer is
 * built.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.FireBlastVisualEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Draws the blast as a one-block beam segment stretched along the caster's facing over the
 * entity's distance, fading out over its eight-tick life. The soul and infernal flags pick the
 * texture.
 */
public class FireBlastRenderer extends EntityRenderer<FireBlastVisualEntity> {
    /**
     * The constructor looks this location up with bakeLayer, so createBodyLayer must be registered
     * under it.
     */
    public static final ModelLayerLocation MODEL_LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("somakespells", "fire_blast"), "main");

    private static final ResourceLocation FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/fire_blast.png");
    private static final ResourceLocation SOUL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/soul_fire_blast.png");
    private static final ResourceLocation INFERNAL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/infernal_fire_blast.png");

    private final ModelPart beam;

    public FireBlastRenderer(EntityRendererProvider.Context context) {
        super(context);
        // "beam" must match the child name given in createBodyLayer.
        this.beam = context.bakeLayer(MODEL_LAYER_LOCATION).getChild("beam");
        // A zero radius means no shadow is drawn under the beam.
        this.shadowRadius = 0.0F;
    }

    /**
     * A 16-pixel cube running from the origin along +Z, so scaling Z by the distance stretches it
     * over the whole blast.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.getRoot();
        partDefinition.addOrReplaceChild("beam",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-8.0F, -8.0F, 0.0F, 16.0F, 16.0F, 16.0F, new CubeDeformation(0.0F)),
                PartPose.ZERO);
        // A 16×16×16 cube's unwrapped faces span 2 × (16 + 16) = 64 pixels across and 16 + 16 = 32
        // down, which sets the texture size.
        return LayerDefinition.create(meshDefinition, 64, 32);
    }

    @Override
    public void render(FireBlastVisualEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Adding partialTick makes the fade smooth between ticks.
        float age = entity.tickCount + partialTick;
        // With the eight-tick life, age 4 gives alpha 0.5 and age 8 gives 0.
        float alpha = Mth.clamp(1.0F - age / FireBlastVisualEntity.lifetime, 0.0F, 1.0F);
        // Once the beam has fully faded, the whole draw is skipped, including the base render.
        if (alpha <= 0.0F) {
            return;
        }
        poseStack.pushPose();
        // Yaw is applied outside pitch, so the beam tilts in its own frame and then swings about
        // the vertical axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(entity.getXRot()));
        // The beam thins as it fades.
        float width = 0.5F + 0.5F * alpha;
        // The cube is 16 pixels, or one block, along Z, so a distance of 5 gives a 5-block beam.
        // The 0.01 floor keeps the Z scale above zero.
        poseStack.scale(width, width, Math.max(entity.distance, 0.01F));
        // The emissive translucent type lets the alpha blend and keeps the beam glowing.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(getTextureLocation(entity)));
        // FULL_BRIGHT replaces packedLight, so the beam ignores local light. Alpha goes in through
        // the vertex colour with a white tint.
        this.beam.render(poseStack, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(alpha, 1.0F, 1.0F, 1.0F));
        poseStack.popPose();
        // The base render runs after the pose is popped, so it uses the entity's unrotated pose.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(FireBlastVisualEntity entity) {
        // Soul fire is checked first, as in the entity's own particle choice.
        if (entity.isSoulFire()) {
            return SOUL_TEXTURE;
        }
        // Infernal applies only when the soul flag is off, and fire is the fallback when neither
        // flag is set.
        if (entity.isInfernalFire()) {
            return INFERNAL_TEXTURE;
        }
        return FIRE_TEXTURE;
    }
}
