/* Stand-in for L_Ender's Cataclysm's Scylla_Ceraunus_Renderer: the anchor renderer and its chain helper; registered, draws nothing here. */
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Ceraunus_Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class Scylla_Ceraunus_Renderer extends EntityRenderer<Scylla_Ceraunus_Entity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/scylla_ceraunus.png");

    public Scylla_Ceraunus_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Scylla_Ceraunus_Entity entity) {
        return TEXTURE;
    }

    /** Would draw a chain of cubes along the vector; drawing does nothing here. */
    public static void renderChainCube(Vec3 chain, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
    }
}
