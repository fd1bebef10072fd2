/* Stand-in for L_Ender's Cataclysm's Lightning_Spear_Renderer: the Lightning_Spear_Entity renderer; registered, draws nothing here. */
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * With no render override, only the inherited name-tag drawing runs; the mod's renderer draws the
 * spear.
 */
public class Lightning_Spear_Renderer extends EntityRenderer<Lightning_Spear_Entity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/lightning_spear.png");

    public Lightning_Spear_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Lightning_Spear_Entity entity) {
        return TEXTURE;
    }
}
