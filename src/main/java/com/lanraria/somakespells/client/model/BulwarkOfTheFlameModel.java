/*
 * Defines a two-cube shield mesh and draws it. createBodyLayer lays out the geometry on a 128 by
 * 64 texture, and the constructor keeps the shield part from the baked root. renderToBuffer draws
 * that part, and its boss child is drawn with it. The root passed in must come from this layer
 * definition, because the shield child is looked up by name.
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
 * Tower shield: a plate with a raised boss, sized to the 3 by 5 part grid of the Ignis shield
 * (24 by 40 pixels), centred on the origin.
 */
public class BulwarkOfTheFlameModel extends Model {
  public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      ResourceLocation.fromNamespaceAndPath("somakespells", "bulwark_of_the_flame"),
      "main");

  private final ModelPart shield;

  public BulwarkOfTheFlameModel(ModelPart root) {
    // Cutout with no back-face culling, so transparent texels are skipped and the back of the
    // plate still shows when seen from behind.
    super(RenderType::entityCutoutNoCull);
    this.shield = root.getChild("shield");
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition meshDefinition = new MeshDefinition();
    PartDefinition partDefinition = meshDefinition.getRoot();

    PartDefinition shield = partDefinition.addOrReplaceChild("shield",
        CubeListBuilder.create()
            .texOffs(0, 0)
            .addBox(-12.0F, -20.0F, -1.0F, 24.0F, 40.0F, 2.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    // The boss spans z from -3 to -1, flush against the plate's negative-Z face. Its texture
    // starts at u 52 because the plate's box unwrap is 2 times 2 plus 2 times 24, so 52 pixels
    // wide.
    shield.addOrReplaceChild("boss",
        CubeListBuilder.create()
            .texOffs(52, 0)
            .addBox(-4.0F, -4.0F, -3.0F, 8.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    return LayerDefinition.create(meshDefinition, 128, 64);
  }

  @Override
  public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
      int color) {
    this.shield.render(poseStack, buffer, packedLight, packedOverlay, color);
  }
}
