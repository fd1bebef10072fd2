/*
 * Defines the wall shield mesh and draws it. createBodyLayer builds a plate with a rim child on a
 * 128 by 64 texture, and the constructor keeps the shield part from the baked root. renderToBuffer
 * draws that part together with its rim.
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
 * Spectral wall shield drawn translucent and emissive: a plate standing on the origin with a rim
 * along its top.
 */
public class SoulBastionShieldModel extends Model {
  public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      ResourceLocation.fromNamespaceAndPath("somakespells", "soul_bastion_shield"),
      "main");

  private final ModelPart shield;

  public SoulBastionShieldModel(ModelPart root) {
    super(RenderType::entityTranslucentEmissive);
    this.shield = root.getChild("shield");
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition meshDefinition = new MeshDefinition();
    PartDefinition partDefinition = meshDefinition.getRoot();

    // The plate runs from y -32 to 0 and is 32 units wide and 2 thick. Its unwrap takes 68 by 34
    // pixels, so the rim's texture begins at v 34.
    PartDefinition shield = partDefinition.addOrReplaceChild("shield",
        CubeListBuilder.create()
            .texOffs(0, 0)
            .addBox(-16.0F, -32.0F, -1.0F, 32.0F, 32.0F, 2.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    // The rim sits from y -34 to -32, just above the plate, and overhangs it by one unit at each
    // side and by half a unit front and back.
    shield.addOrReplaceChild("rim",
        CubeListBuilder.create()
            .texOffs(0, 34)
            .addBox(-17.0F, -34.0F, -1.5F, 34.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    return LayerDefinition.create(meshDefinition, 128, 64);
  }

  @Override
  public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
      int color) {
    this.shield.render(poseStack, buffer, packedLight, packedOverlay, color);
  }
}
