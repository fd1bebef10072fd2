/*
 * Draws horn models on the head of any player under the Devil Trigger effect and spawns flame
 * particles from both hands. render picks the horn model and the particle type by the same order
 * from FireElementContext: soul first, then infernal, then default. It draws the horns inside its
 * own pushed pose and then reuses the restored pose for the hand particles. A static map, shared
 * by all instances, records the tick on which each player last spawned particles, so extra renders
 * in that tick spawn nothing.
 */
package com.lanraria.somakespells.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.util.FireElementContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.renderable.BakedModelRenderable;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class DevilTriggerPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public static final ModelResourceLocation HORNS_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("somakespells", "entity/devil_trigger_horns")
    );
    public static final ModelResourceLocation SOUL_HORNS_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("somakespells", "entity/devil_trigger_horns_soul")
    );
    public static final ModelResourceLocation INFERNAL_HORNS_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("somakespells", "entity/devil_trigger_horns_infernal")
    );
    /**
     * Holds Direction.values() plus one trailing null slot added by Arrays.copyOf. The null slot
     * makes the model render also request the quads that have no cull face, not only the six sided
     * lists.
     */
    private static final Direction[] ALL_FACES = Arrays.copyOf(Direction.values(), Direction.values().length + 1);
    /**
     * Shared by every render. The fixed seed 42 keeps any random quad choice the same on every
     * frame, and the all-ones tint leaves the model's colors unchanged.
     */
    private static final BakedModelRenderable.Context MODEL_CONTEXT = new BakedModelRenderable.Context(
            null,
            ALL_FACES,
            RandomSource.create(42),
            42,
            ModelData.EMPTY,
            new Vector4f(1.0f, 1.0f, 1.0f, 1.0f)
    );
    /**
     * Maps each player UUID to the tickCount at which hand flames were last spawned. Keying by
     * UUID throttles each player separately.
     */
    private static final Map<UUID, Integer> LAST_PARTICLE_TICK = new HashMap<>();

    private final BakedModelRenderable hornsRenderable = BakedModelRenderable.of(HORNS_MODEL);
    private final BakedModelRenderable soulHornsRenderable = BakedModelRenderable.of(SOUL_HORNS_MODEL);
    private final BakedModelRenderable infernalHornsRenderable = BakedModelRenderable.of(INFERNAL_HORNS_MODEL);

    public DevilTriggerPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        // Without the effect nothing is drawn, and the particle map is left untouched.
        if (!player.hasEffect(ModMobEffects.DEVIL_TRIGGER)) {
            return;
        }

        poseStack.pushPose();
        // Starts from the head part's current pose so the horns follow head yaw and pitch. The
        // translations and the two 180 degree flips that follow run in this order, so each later
        // translation moves along the already flipped axes.
        this.getParentModel().head.translateAndRotate(poseStack);
        poseStack.translate(0.0D, -0.390D, -0.250D);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
        poseStack.translate(-0.5D, -0.39375D, -0.8D);

        FireElementContext elementContext = FireElementContext.resolve(player);
        // Soul fire wins over infernal when both report true; otherwise the plain horns are used.
        BakedModelRenderable renderable = elementContext.isSoulFire() ? this.soulHornsRenderable : (elementContext.isInfernalFire() ? this.infernalHornsRenderable : this.hornsRenderable);
        renderable.render(poseStack, buffer, RenderType::entityCutout, packedLight, OverlayTexture.NO_OVERLAY, partialTick, MODEL_CONTEXT);
        poseStack.popPose();

        // Layers can render more than once per tick; spawn hand flames at most once per tick per player
        if (!player.isInvisible()) {
            int currentTick = player.tickCount;
            // MIN_VALUE as the default means a player seen for the first time always spawns
            // particles on that render.
            int lastTick = LAST_PARTICLE_TICK.getOrDefault(player.getUUID(), Integer.MIN_VALUE);
            if (lastTick != currentTick) {
                LAST_PARTICLE_TICK.put(player.getUUID(), currentTick);
                ParticleOptions flameParticle = elementContext.isSoulFire()
                        ? ModParticles.SOUL_FIRE_FLAME_ANIM.get()
                        : (elementContext.isInfernalFire()
                        ? ModParticles.INFERNAL_FIRE_FLAME_ANIM.get()
                        : ModParticles.FIRE_FLAME_ANIM.get());
                // Both calls get the pose stack after popPose, which is the layer's incoming
                // entity pose, so the horn offsets do not affect the hand transform.
                spawnHandParticle(poseStack, player, HumanoidArm.RIGHT, flameParticle);
                spawnHandParticle(poseStack, player, HumanoidArm.LEFT, flameParticle);
            }
        }
    }

    private void spawnHandParticle(PoseStack poseStack, AbstractClientPlayer player, HumanoidArm side, ParticleOptions flameParticle) {
        poseStack.pushPose();
        this.getParentModel().translateToHand(side, poseStack);
        // Mirrors the x offset by side (-0.125 for the right hand, +0.125 for the left) and moves
        // 0.5 along the arm's y axis. The model-space origin is then transformed by the resulting
        // matrix.
        poseStack.translate(side == HumanoidArm.RIGHT ? -0.125D : 0.125D, 0.5D, 0.0D);
        Matrix4f matrix = poseStack.last().pose();
        Vector4f origin = new Vector4f(0.0f, 0.0f, 0.0f, 1.0f).mul(matrix);
        poseStack.popPose();

        // The pose is camera-relative, so offset by the camera position to get world coordinates
        Vec3 cameraPos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Each axis gets a random jitter in [-0.04, 0.04), and the particle gets a small upward
        // speed of 0.015.
        double dx = (player.getRandom().nextDouble() - 0.5D) * 0.08D;
        double dy = (player.getRandom().nextDouble() - 0.5D) * 0.08D;
        double dz = (player.getRandom().nextDouble() - 0.5D) * 0.08D;
        player.level().addParticle(flameParticle, cameraPos.x + origin.x() + dx, cameraPos.y + origin.y() + dy, cameraPos.z + origin.z() + dz, 0.0D, 0.015D, 0.0D);
    }
}
