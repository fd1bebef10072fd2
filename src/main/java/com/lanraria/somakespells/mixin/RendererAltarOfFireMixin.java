/*
 * Swaps the fire altar renderer's textures for soul-fire or infernal-fire variants according to
 * the altar's ritual mode. The base model texture is chosen directly from the block entity passed
 * to render. The animated flame frames are drawn in renderFlamePart, which has no block entity, so
 * render's start stores the mode in a thread-local and its end clears it. The flame redirect then
 * rewrites each frame path by replacing the renderer's frame prefix with one of this mod's
 * prefixes, keeping the frame suffix.
 */
package com.lanraria.somakespells.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.block.entity.SoulFireAltarState;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.github.L_Ender.cataclysm.client.render.blockentity.RendererAltar_of_Fire")
public abstract class RendererAltarOfFireMixin<T extends AltarOfFire_Block_Entity> {
    /**
     * Whole-model replacement textures used when the altar is in SOUL_FIRE or INFERNAL_FIRE mode.
     */
    private static final ResourceLocation LANRARIA$SOUL_FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/block/altar_of_soulfire.png");
    private static final ResourceLocation LANRARIA$INFERNAL_FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/block/altar_of_infernalfire.png");
    /**
     * Path prefix of the original flame frames; whatever follows it is kept as the frame suffix
     * and appended to one of the two prefixes below.
     */
    private static final String CATACLYSM_ALTAR_FIRE_PREFIX = "textures/block/altar_of_fire/altar_fire_";
    private static final String LANRARIA_SOUL_FIRE_PREFIX = "textures/block/altar_fire_soulfire_";
    private static final String LANRARIA_INFERNAL_FIRE_PREFIX = "textures/block/altar_fire_infernalfire_";

    // Ritual mode of the altar currently being rendered; renderFlamePart has no block entity parameter.
    @Unique
    private static final ThreadLocal<RitualElementalMode> LANRARIA$CURRENT_RITUAL_MODE = ThreadLocal.withInitial(() -> RitualElementalMode.NORMAL);

    /**
     * Runs before render's body so the flame redirect sees this altar's mode; block entities that
     * do not implement SoulFireAltarState fall back to NORMAL, which also overwrites any value
     * left by a previous altar.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void lanraria$captureRitualMode(T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        if (tileEntityIn instanceof SoulFireAltarState soulFireState) {
            LANRARIA$CURRENT_RITUAL_MODE.set(soulFireState.lanraria$getRitualMode());
        } else {
            LANRARIA$CURRENT_RITUAL_MODE.set(RitualElementalMode.NORMAL);
        }
    }

    /**
     * remove() drops the stored value, so a later get() outside render yields the NORMAL initial
     * value again.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void lanraria$clearRitualMode(T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        LANRARIA$CURRENT_RITUAL_MODE.remove();
    }

    /**
     * With require = 0, a missing entityCutoutNoCull call in render does not fail mixin loading;
     * the texture simply stays unchanged.
     */
    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;entityCutoutNoCull(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;"), require = 0)
    private RenderType lanraria$swapSoulFireBaseTexture(ResourceLocation originalTexture, T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn) {
        return RenderType.entityCutoutNoCull(lanraria$getTexture(originalTexture, tileEntityIn));
    }

    /**
     * Here the mode comes from the thread-local, since this method's parameters carry no block
     * entity; colorFlag is passed through unchanged.
     */
    @Redirect(method = "renderFlamePart", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;beaconBeam(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;"), require = 0)
    private RenderType lanraria$swapSoulFireAnimatedTexture(ResourceLocation originalTexture, boolean colorFlag, float ticks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        return RenderType.beaconBeam(lanraria$getAnimatedTexture(originalTexture), colorFlag);
    }

    /**
     * Reads the mode straight from the block entity; NORMAL or any other mode keeps the renderer's
     * own texture.
     */
    private ResourceLocation lanraria$getTexture(ResourceLocation originalTexture, T tileEntityIn) {
        if (tileEntityIn instanceof SoulFireAltarState soulFireState) {
            return switch (soulFireState.lanraria$getRitualMode()) {
                case SOUL_FIRE -> LANRARIA$SOUL_FIRE_TEXTURE;
                case INFERNAL_FIRE -> LANRARIA$INFERNAL_FIRE_TEXTURE;
                default -> originalTexture;
            };
        }
        return originalTexture;
    }

    private ResourceLocation lanraria$getAnimatedTexture(ResourceLocation originalTexture) {
        String path = originalTexture.getPath();
        // Any texture whose path lacks the frame prefix passes through untouched, whatever the
        // mode.
        if (!path.startsWith(CATACLYSM_ALTAR_FIRE_PREFIX)) {
            return originalTexture;
        }
        // For example "textures/block/altar_of_fire/altar_fire_3.png" gives suffix "3.png", which
        // in SOUL_FIRE mode becomes "textures/block/altar_fire_soulfire_3.png" in the somakespells
        // namespace; the original namespace is not kept.
        String suffix = path.substring(CATACLYSM_ALTAR_FIRE_PREFIX.length());
        if (LANRARIA$CURRENT_RITUAL_MODE.get() == RitualElementalMode.SOUL_FIRE) {
            return ResourceLocation.fromNamespaceAndPath("somakespells", LANRARIA_SOUL_FIRE_PREFIX + suffix);
        }
        if (LANRARIA$CURRENT_RITUAL_MODE.get() == RitualElementalMode.INFERNAL_FIRE) {
            return ResourceLocation.fromNamespaceAndPath("somakespells", LANRARIA_INFERNAL_FIRE_PREFIX + suffix);
        }
        return originalTexture;
    }
}
