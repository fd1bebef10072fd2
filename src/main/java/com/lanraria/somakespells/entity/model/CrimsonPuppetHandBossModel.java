/*
 * Provides the boss-side CrimsonPuppetHandEntity with its fixed GeckoLib geometry, texture and
 * animation. On each animation pass it also turns on matrix tracking for five fingertip bones. The
 * behaviour mirrors CrimsonMarionetteHandModel, but it uses the crimson_puppet_hand assets.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonPuppetHandEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class CrimsonPuppetHandBossModel extends GeoModel<CrimsonPuppetHandEntity> {
    /**
     * Each name is looked up in crimson_puppet_hand.geo.json. If a name is missing there, the
     * lookup yields null and that bone is simply skipped.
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
            "geo/entity/crimson_puppet_hand.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/crimson_puppet_hand.png"
    );

    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/crimson_puppet_hand.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(CrimsonPuppetHandEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CrimsonPuppetHandEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(CrimsonPuppetHandEntity animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(CrimsonPuppetHandEntity animatable, long instanceId, AnimationState<CrimsonPuppetHandEntity> animationState) {
        // The super call runs first, so GeckoLib's default custom-animation step still happens
        // before the bones are flagged.
        super.setCustomAnimations(animatable, instanceId, animationState);

        for (String boneName : THREAD_BONES) {
            GeoBone bone = this.getAnimationProcessor().getBone(boneName);
            if (bone != null) {
                // Tracking makes GeckoLib record this bone's model and world matrices during
                // rendering. That lets its fingertip position be read later. The flag is applied
                // again on every pass.
                bone.setTrackingMatrices(true);
            }
        }
    }
}
