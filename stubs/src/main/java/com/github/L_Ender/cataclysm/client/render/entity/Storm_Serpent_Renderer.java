/* Stand-in for L_Ender's Cataclysm's Storm_Serpent_Renderer: the Storm_Serpent_Entity renderer; registered, draws nothing here. */
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * With no render override, only the inherited name-tag drawing runs; the mod's renderer draws the
 * serpent.
 */
public class Storm_Serpent_Renderer extends EntityRenderer<Storm_Serpent_Entity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/storm_serpent.png");

    public Storm_Serpent_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Storm_Serpent_Entity entity) {
        return TEXTURE;
    }
}
