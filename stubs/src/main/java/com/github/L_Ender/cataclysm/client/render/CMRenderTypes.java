/* Stand-in for L_Ender's Cataclysm's CMRenderTypes: its custom render types (here the light trail, an emissive translucent type). */
package com.github.L_Ender.cataclysm.client.render;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class CMRenderTypes {
    private CMRenderTypes() {
    }

    public static RenderType getLightTrailEffect(ResourceLocation texture) {
        return RenderType.entityTranslucentEmissive(texture);
    }
}
