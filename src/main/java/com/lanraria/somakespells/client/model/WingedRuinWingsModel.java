/*
 * Builds and poses a pair of flat, two-segment wings drawn with a translucent emissive render
 * type. createBodyLayer defines the mesh, and the constructor looks up its four parts by name.
 * Before renderToBuffer, the caller runs one of two setup methods. setupAnimation plays a fixed
 * timeline driven by age, while setupRedSoulAnimation scales a pose chosen by wing state by an
 * activation progress.
 */
package com.lanraria.somakespells.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.client.RedSoulWingTransform;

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
import net.minecraft.util.Mth;

public class WingedRuinWingsModel extends Model {
  public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      ResourceLocation.fromNamespaceAndPath("somakespells", "winged_ruin_wings"),
      "main");

  private final ModelPart rightWing;
  private final ModelPart rightEdge;
  private final ModelPart leftWing;
  private final ModelPart leftEdge;

  /**
   * The child names must match those created in createBodyLayer; each edge is looked up under its
   * wing because it was added as that wing's child.
   */
  public WingedRuinWingsModel(ModelPart root) {
    super(RenderType::entityTranslucentEmissive);
    this.rightWing = root.getChild("RightWing");
    this.rightEdge = this.rightWing.getChild("RightWingEdge");
    this.leftWing = root.getChild("LeftWing");
    this.leftEdge = this.leftWing.getChild("LeftWingEdge");
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition meshDefinition = new MeshDefinition();
    PartDefinition partDefinition = meshDefinition.getRoot();

    // Each wing is a zero-thickness plane, 33 tall and 25 deep, yawed 80 degrees (1.3963 rad),
    // negative on the right and positive on the left; this is the rest pose resetPose returns to.
    PartDefinition rightWing = partDefinition.addOrReplaceChild("RightWing",
        CubeListBuilder.create()
            .texOffs(0, 96)
            .addBox(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 25.0F, new CubeDeformation(0.0F)),
        PartPose.offsetAndRotation(0.0F, -0.1744F, 2.7874F, 0.0F, -1.3963F, 0.0F));

    rightWing.addOrReplaceChild("RightWingEdge",
        CubeListBuilder.create()
            .texOffs(0, 127)
            .addBox(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 33.0F, new CubeDeformation(0.0F)),
        PartPose.offset(0.0F, 0.0F, 25.0F));

    // The left wing reuses the right wing's texture offsets with mirror() set, so its texture is
    // flipped instead of needing its own region.
    PartDefinition leftWing = partDefinition.addOrReplaceChild("LeftWing",
        CubeListBuilder.create()
            .texOffs(0, 96)
            .mirror()
            .addBox(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 25.0F, new CubeDeformation(0.0F))
            .mirror(false),
        PartPose.offsetAndRotation(0.0F, -0.1744F, 2.7874F, 0.0F, 1.3963F, 0.0F));

    leftWing.addOrReplaceChild("LeftWingEdge",
        CubeListBuilder.create()
            .texOffs(0, 127)
            .mirror()
            .addBox(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 33.0F, new CubeDeformation(0.0F))
            .mirror(false),
        PartPose.offset(0.0F, 0.0F, 25.0F));

    return LayerDefinition.create(meshDefinition, 256, 256);
  }

  /**
   * Age timeline in ticks: open over 0 to 8 and hold with flapping until 12, beat spread until 26,
   * fold over 26 to 34 and hold until 42, then spring back to rest by 58. From 58 on only the
   * reset runs, leaving the rest pose.
   */
  public void setupAnimation(float ageInTicks) {
    this.rightWing.resetPose();
    this.rightEdge.resetPose();
    this.leftWing.resetPose();
    this.leftEdge.resetPose();

    if (ageInTicks < 12.0F) {
      // At tick 4, 4/8 = 0.5 eases to 0.5, so the right yaw is -1.3963 - 0.475 plus flap; from
      // tick 8 on, open stays at 1.
      float open = smooth(ageInTicks / 8.0F);
      float flap = Mth.sin(ageInTicks * 0.72F) * 0.24F;
      applyMirrored(-1.3963F - open * 0.95F + flap, 1.3963F + open * 0.95F - flap,
          -open * 1.95F, open * 1.95F,
          -open * 0.42F, open * 0.42F);
      this.rightEdge.yRot = -open * 1.96F;
      this.leftEdge.yRot = open * 1.96F;
      return;
    }

    if (ageInTicks < 26.0F) {
      float flap = Mth.sin((ageInTicks - 12.0F) * 0.55F) * 0.28F;
      applyMirrored(-2.15F + flap, 2.15F - flap,
          -0.35F, 0.35F,
          -0.18F, 0.18F);
      this.rightEdge.yRot = -1.35F - flap * 0.5F;
      this.leftEdge.yRot = 1.35F + flap * 0.5F;
      return;
    }

    if (ageInTicks < 42.0F) {
      // fold reaches 1 at tick 34; both wings pitch to -2.1523 with the same sign, while yaw and
      // roll mirror.
      float fold = smooth((ageInTicks - 26.0F) / 8.0F);
      this.rightWing.xRot = Mth.lerp(fold, 0.0F, -2.1523F);
      this.leftWing.xRot = Mth.lerp(fold, 0.0F, -2.1523F);
      this.rightWing.yRot = Mth.lerp(fold, -2.15F, -0.1654F);
      this.leftWing.yRot = Mth.lerp(fold, 2.15F, 0.1654F);
      this.rightWing.zRot = Mth.lerp(fold, -0.18F, 1.9715F);
      this.leftWing.zRot = Mth.lerp(fold, 0.18F, -1.9715F);
      this.rightEdge.yRot = -1.309F;
      this.leftEdge.yRot = 1.309F;
      return;
    }

    if (ageInTicks < 58.0F) {
      // burst falls from 1 at tick 42 to 0 at tick 58; at tick 50 it is 0.5, giving a right yaw of
      // -1.9213, and at 0 it lands on the rest pose.
      float burst = 1.0F - smooth((ageInTicks - 42.0F) / 16.0F);
      applyMirrored(-1.3963F - burst * 1.05F, 1.3963F + burst * 1.05F,
          -burst * 1.2F, burst * 1.2F,
          -burst * 0.35F, burst * 0.35F);
      this.rightEdge.yRot = -burst * 1.57F;
      this.leftEdge.yRot = burst * 1.57F;
    }
  }

  /**
   * Every rotation is scaled by the eased progress, so at progress 0 all are 0, not the rest yaw
   * from createBodyLayer.
   */
  public void setupRedSoulAnimation(float ageInTicks, RedSoulWingTransform.WingState state, float activationProgress) {
    this.rightWing.resetPose();
    this.rightEdge.resetPose();
    this.leftWing.resetPose();
    this.leftEdge.resetPose();

    float open = smooth(activationProgress);
    RedSoulWingTransform.WingPose pose = RedSoulWingTransform.pose(state);
    boolean fast = state == RedSoulWingTransform.WingState.SPRINT ||
        state == RedSoulWingTransform.WingState.AIR;
    boolean casting = state == RedSoulWingTransform.WingState.CAST;
    // SPRINT and AIR flap fastest and widest, CAST a little less, any other state slowly; SPRINT
    // with sin at 1 adds 0.24 to the pose's yaw.
    float flapSpeed = fast ? 0.34F : casting ? 0.28F : 0.16F;
    float flapAmount = fast ? 0.24F : casting ? 0.20F : 0.11F;
    float flap = Mth.sin(ageInTicks * flapSpeed) * flapAmount;
    float yOpen = (pose.y() + flap) * open;
    float zOpen = pose.z() * open;
    float xOpen = pose.x() * open;

    applyMirrored(yOpen, -yOpen,
        zOpen, -zOpen,
        xOpen, -xOpen);
    this.rightEdge.yRot = (pose.edgeY() - flap * 0.3F) * open;
    this.leftEdge.yRot = -this.rightEdge.yRot;
  }

  /**
   * Arguments come as right-then-left pairs of yaw, roll and pitch, so the first of each pair goes
   * to the right wing.
   */
  private void applyMirrored(float rightY, float leftY, float z, float leftZ, float x, float leftX) {
    this.rightWing.yRot = rightY;
    this.leftWing.yRot = leftY;
    this.rightWing.zRot = z;
    this.leftWing.zRot = leftZ;
    this.rightWing.xRot = x;
    this.leftWing.xRot = leftX;
  }

  // Smoothstep easing of a value clamped to [0, 1].
  private static float smooth(float value) {
    float clamped = Mth.clamp(value, 0.0F, 1.0F);
    return clamped * clamped * (3.0F - 2.0F * clamped);
  }

  @Override
  public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
      int color) {
    // Rendering a part also renders its children, so the edges come along with the two wings.
    this.rightWing.render(poseStack, buffer, packedLight, packedOverlay, color);
    this.leftWing.render(poseStack, buffer, packedLight, packedOverlay, color);
  }
}
