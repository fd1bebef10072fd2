/*
 * Defines a trident mesh and draws it from the baked root. createBodyLayer hangs a base and three
 * spikes under the pole on a 32 by 32 texture. renderToBuffer renders the whole root, so any part
 * added under it is drawn with no further wiring.
 */
package com.lanraria.somakespells.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Trident laid out like the vanilla one: a pole with three prongs pointing toward negative Y.
 */
public class SpiralOfRuinTridentModel extends Model {
  public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      ResourceLocation.fromNamespaceAndPath("somakespells", "spiral_of_ruin_trident"),
      "main");

  private final ModelPart root;

  public SpiralOfRuinTridentModel(ModelPart root) {
    super(RenderType::entityTranslucentEmissive);
    // The root itself is kept rather than one child, which is how renderToBuffer reaches the pole
    // and all of its children.
    this.root = root;
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition meshDefinition = new MeshDefinition();
    PartDefinition partDefinition = meshDefinition.getRoot();

    // The pole runs from y 2 to 27, under the base at y 0 to 2. Above the base, the middle spike
    // spans y -4 to 0 and the side spikes span y -3 to 1, just outside the base's x range of -1.5
    // to 1.5.
    PartDefinition pole = partDefinition.addOrReplaceChild("pole",
        CubeListBuilder.create()
            .texOffs(0, 6)
            .addBox(-0.5F, 2.0F, -0.5F, 1.0F, 25.0F, 1.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    pole.addOrReplaceChild("base",
        CubeListBuilder.create()
            .texOffs(4, 0)
            .addBox(-1.5F, 0.0F, -0.5F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    pole.addOrReplaceChild("left_spike",
        CubeListBuilder.create()
            .texOffs(4, 3)
            .addBox(-2.5F, -3.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    pole.addOrReplaceChild("middle_spike",
        CubeListBuilder.create()
            .texOffs(0, 0)
            .addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    // The right spike reuses the left spike's texture at u 4, v 3, flipped by mirror;
    // mirror(false) turns mirroring off again for any box added after it.
    pole.addOrReplaceChild("right_spike",
        CubeListBuilder.create()
            .texOffs(4, 3)
            .mirror()
            .addBox(1.5F, -3.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
            .mirror(false),
        PartPose.ZERO);

    return LayerDefinition.create(meshDefinition, 32, 32);
  }

  @Override
  public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
      int color) {
    this.root.render(poseStack, buffer, packedLight, packedOverlay, color);
  }
}
