/* Stand-in for Legendary Monsters' ThrownPhantomDaggerRenderer: the dagger renderer; registered, draws nothing here. */
package net.miauczel.legendary_monsters.entity.ProjectileEntityRenderer;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.ThrownPhantomDaggerEntity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ThrownPhantomDaggerRenderer extends EntityRenderer<ThrownPhantomDaggerEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("legendary_monsters", "textures/entity/phantom_dagger.png");

    public ThrownPhantomDaggerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(ThrownPhantomDaggerEntity entity) {
        return TEXTURE;
    }
}
