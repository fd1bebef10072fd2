/* Stand-in for L_Ender's Cataclysm's Phantom_Arrow_Renderer: the Phantom_Arrow_Entity renderer; registered, draws nothing here. */
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * With no render override, only the inherited name-tag drawing runs; the mod's renderer draws the
 * arrow.
 */
public class Phantom_Arrow_Renderer extends EntityRenderer<Phantom_Arrow_Entity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/phantom_arrow.png");

    public Phantom_Arrow_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Phantom_Arrow_Entity entity) {
        return TEXTURE;
    }
}
