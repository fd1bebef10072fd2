/*
 * Supplies the fixed geometry, texture and animation for CrimsonMarionetteControllerEntity, and on
 * every animation pass marks five thread-tip bones for matrix tracking. The resource getters
 * ignore the entity and return static constants. setCustomAnimations first runs GeckoLib's own
 * handling through the super call, then flags the bones so that their transforms are recorded
 * while the model renders.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.CrimsonMarionetteControllerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class CrimsonMarionetteHandModel extends GeoModel<CrimsonMarionetteControllerEntity> {
    /**
     * These names must match bone names in crimson_marionette_hand.geo.json. A name the model
     * lacks makes the lookup return null, and that bone is skipped without error.
     */
    private static final String[] THREAD_BONES = {
            "thread_tip_thumb",
            "thread_tip_index",
            "thread_tip_middle",
            "thread_tip_ring",
            "thread_tip_little"
    };
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/crimson_marionette_hand.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/crimson_marionette_hand.png"
    );

    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/crimson_marionette_hand.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(CrimsonMarionetteControllerEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CrimsonMarionetteControllerEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(CrimsonMarionetteControllerEntity animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(CrimsonMarionetteControllerEntity animatable, long instanceId, AnimationState<CrimsonMarionetteControllerEntity> animationState) {
        // The parent call stays first, so the base per-frame processing still runs before the
        // tracking flags are applied.
        super.setCustomAnimations(animatable, instanceId, animationState);

        for (String boneName : THREAD_BONES) {
            GeoBone bone = this.getAnimationProcessor().getBone(boneName);
            if (bone != null) {
                // The flag is set again on every call rather than once. It makes GeckoLib compute
                // and keep the bone's model and world matrices during rendering, so the fingertip
                // positions can be read after the pass.
                bone.setTrackingMatrices(true);
            }
        }
    }
}
