/*
 * Builds and animates a two-cube fireball mesh. createBodyLayer defines both cubes on a 64 by 32
 * texture, and the constructor pulls them out of the baked root by name. setupAnim sets their
 * rotations every frame from the angles and age it receives. renderToBuffer draws the core before
 * the shell, so the translucent shell lies over it.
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
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Fireball drawn as a core cube inside a larger flame shell; both face the yaw and pitch the
 * renderer passes and spin with the entity's age.
 */
public class IgnisFireballModel<T extends Entity> extends EntityModel<T> {
  public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      ResourceLocation.fromNamespaceAndPath("somakespells", "ignis_fireball"),
      "main");

  private final ModelPart core;
  private final ModelPart shell;

  public IgnisFireballModel(ModelPart root) {
    // Translucent and emissive, so the flame texture blends with what is behind it and is not
    // darkened by world light.
    super(RenderType::entityTranslucentEmissive);
    this.core = root.getChild("core");
    this.shell = root.getChild("shell");
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition meshDefinition = new MeshDefinition();
    PartDefinition partDefinition = meshDefinition.getRoot();

    partDefinition.addOrReplaceChild("core",
        CubeListBuilder.create()
            .texOffs(0, 0)
            .addBox(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)),
        PartPose.ZERO);

    // This is the core's 8-unit box inflated by 2 on every side, so the shell shows as 12 units
    // across while keeping the core's texture size. The core unwraps to 32 by 16 pixels, which is
    // why the shell's v offset is 16.
    partDefinition.addOrReplaceChild("shell",
        CubeListBuilder.create()
            .texOffs(0, 16)
            .addBox(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(2.0F)),
        PartPose.ZERO);

    return LayerDefinition.create(meshDefinition, 64, 32);
  }

  /**
   * Both face the given yaw and pitch; on top of that the core and the shell turn in opposite
   * directions at different speeds.
   */
  @Override
  public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    float yaw = netHeadYaw * Mth.DEG_TO_RAD;
    float pitch = headPitch * Mth.DEG_TO_RAD;
    // Spin rates are in radians per tick. At age 20 the core has added 4 radians of yaw and 2 of
    // pitch. By then the shell has taken away 3 radians of yaw and rolled 1.6, with no added
    // pitch.
    this.core.yRot = yaw + ageInTicks * 0.2F;
    this.core.xRot = pitch + ageInTicks * 0.1F;
    this.shell.yRot = yaw - ageInTicks * 0.15F;
    this.shell.xRot = pitch;
    this.shell.zRot = ageInTicks * 0.08F;
  }

  @Override
  public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
      int color) {
    this.core.render(poseStack, buffer, packedLight, packedOverlay, color);
    this.shell.render(poseStack, buffer, packedLight, packedOverlay, color);
  }
}
