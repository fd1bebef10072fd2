/* Stand-in for Minecraft's DrownedRenderer: the vanilla drowned renderer over a humanoid model. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;

public class DrownedRenderer extends MobRenderer<Drowned, HumanoidModel<Drowned>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/zombie/drowned.png");

    public DrownedRenderer(EntityRendererProvider.Context context) {
        // Unlike Minecraft's, it adds no outer clothing layer and uses a plain humanoid model.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.DROWNED)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(Drowned entity) {
        return TEXTURE;
    }
}
