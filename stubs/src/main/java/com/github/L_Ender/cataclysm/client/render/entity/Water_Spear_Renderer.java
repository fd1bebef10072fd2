/* Stand-in for L_Ender's Cataclysm's Water_Spear_Renderer: the Water_Spear_Entity renderer; registered, draws nothing here. */
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * With no render override, only the inherited name-tag drawing runs; the mod's renderer draws the
 * spear.
 */
public class Water_Spear_Renderer extends EntityRenderer<Water_Spear_Entity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/water_spear.png");

    public Water_Spear_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Water_Spear_Entity entity) {
        return TEXTURE;
    }
}
