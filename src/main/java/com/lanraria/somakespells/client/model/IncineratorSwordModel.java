/*
 * Defines the sword mesh and draws it whole. createBodyLayer hangs a handle, a guard and a blade
 * under an empty sword group on a 64 by 64 texture. The constructor keeps that group from the
 * baked root. renderToBuffer draws the group, and the three children are drawn with it.
 */
package com.lanraria.somakespells.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Static greatsword: handle, guard and a long flat blade standing on the hilt at the origin. The
 * renderers pose it themselves, so setupAnim does nothing.
 */
public class IncineratorSwordModel<T extends Entity> extends EntityModel<T> {
  public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      ResourceLocation.fromNamespaceAndPath("somakespells", "incinerator_sword"),
      "main");

  private final ModelPart sword;

  /**
   * No render type is passed, so EntityModel's no-argument constructor supplies the render type.
   */
  public IncineratorSwordModel(ModelPart root) {
    this.sword = root.getChild("sword");
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition meshDefinition = new MeshDefinition();
    PartDefinition partDefinition = meshDefinition.getRoot();

    // The group has no cubes of its own; it exists so that one render call covers all three parts.
    PartDefinition sword = partDefinition.addOrReplaceChild("sword", CubeListBuilder.create(), PartPose.ZERO);

    // With Y growing downward, the handle hangs from y 0 to 8, the guard fills y -2 to 0 and the
    // blade rises from y -2 to -30, which makes the sword 38 units long.
    sword.addOrReplaceChild("handle",
        CubeListBuilder.create()
            .texOffs(0, 0)
            .addBox(-1.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    sword.addOrReplaceChild("guard",
        CubeListBuilder.create()
            .texOffs(8, 0)
            .addBox(-5.0F, -2.0F, -1.5F, 10.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    // v 10 sits just below the handle's 8 by 10 pixel unwrap at the origin, and the guard's 26 by
    // 5 unwrap starts at u 8, beside the handle.
    sword.addOrReplaceChild("blade",
        CubeListBuilder.create()
            .texOffs(0, 10)
            .addBox(-3.0F, -30.0F, -0.5F, 6.0F, 28.0F, 1.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    return LayerDefinition.create(meshDefinition, 64, 64);
  }

  @Override
  public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
  }

  @Override
  public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
      int color) {
    this.sword.render(poseStack, buffer, packedLight, packedOverlay, color);
  }
}
