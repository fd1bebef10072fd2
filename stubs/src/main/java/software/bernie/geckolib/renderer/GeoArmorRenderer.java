/* Stand-in for GeckoLib's GeoArmorRenderer: a humanoid model that renders a GeckoLib armor item; prepForRender records the wearer, stack, slot and copies the base model's pose. */
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

@SuppressWarnings("rawtypes")
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;
    protected HumanoidModel<?> baseModel;
    protected Entity currentEntity;
    protected ItemStack currentStack;
    protected EquipmentSlot currentSlot;
    protected MultiBufferSource bufferSource;
    protected float partialTick;

    public GeoArmorRenderer(GeoModel<T> model) {
        // Bakes its own plain humanoid mesh (64 by 32 texture, no cube inflation), unlike
        // GeckoLib, which bakes the player inner-armor layer from the client's entity model set.
        super(LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 32).bakeRoot());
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

    public GeoArmorRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel, MultiBufferSource bufferSource,
            float partialTick, float limbSwing, float limbSwingAmount, float netHeadYaw, float headPitch) {
        this.currentEntity = entity;
        this.currentStack = stack;
        this.animatable = (T) stack.getItem();
        this.currentSlot = slot;
        this.baseModel = baseModel;
        this.bufferSource = bufferSource;
        this.partialTick = partialTick;
        head.copyFrom(baseModel.head);
        hat.copyFrom(baseModel.hat);
        body.copyFrom(baseModel.body);
        rightArm.copyFrom(baseModel.rightArm);
        leftArm.copyFrom(baseModel.leftArm);
        rightLeg.copyFrom(baseModel.rightLeg);
        leftLeg.copyFrom(baseModel.leftLeg);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
        if (animatable == null) {
            return;
        }
        // The armor is drawn with its own model's render type, not the one the armor layer asked for.
        MultiBufferSource source = bufferSource != null ? bufferSource : Minecraft.getInstance().renderBuffers().bufferSource();
        defaultRender(poseStack, animatable, source, null, null, partialTick, packedLight);
    }
}
