/* Stand-in for GeckoLib's GeoItemRenderer: item renderer over a GeoModel; the stack and display context are handed to the animation handlers as data. */
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;
    protected ItemStack currentItemStack;
    protected ItemDisplayContext renderPerspective;
    protected boolean useEntityGuiLighting;

    public GeoItemRenderer(GeoModel<T> model) {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoItemRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    /**
     * The flag is only stored, and nothing in this stub reads it; GeckoLib uses it to light the
     * model like an entity when drawing in a GUI.
     */
    public GeoItemRenderer<T> useAlternateGuiLighting() {
        useEntityGuiLighting = true;
        return this;
    }

    @Override
    public AnimationState<T> createAnimationState(T animatable, float partialTick) {
        // With no getInstanceId override, the id is GeoRenderer's default, the item's hash, so
        // every stack of one item shares one id; GeckoLib keys it by an id stored on the stack.
        AnimationState<T> state = new AnimationState<>(animatable, 0.0F, 0.0F, partialTick, false);
        state.setData(DataTickets.ITEMSTACK, currentItemStack);
        state.setData(DataTickets.ITEM_RENDER_PERSPECTIVE, renderPerspective);
        return state;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        this.animatable = (T) stack.getItem();
        this.currentItemStack = stack;
        this.renderPerspective = displayContext;
        defaultRender(poseStack, animatable, bufferSource, null, null, Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true), packedLight);
    }
}
