/*
 * Spins the rendered player one full turn about the vertical axis while SPECTRAL_RONDO is active,
 * easing in and out over the last stretch of the effect's duration. onRenderPre pushes a pose and
 * applies the rotation, and onRenderPost pops it. A per-thread flag records whether a push
 * happened, so a pop only follows a matching push.
 */
package com.lanraria.somakespells.client;

import com.mojang.math.Axis;
import com.lanraria.somakespells.registries.ModMobEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "somakespells", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class SpectralRondoPlayerRenderHandler {
    /**
     * True only between a pre event that pushed a pose and the post event that follows it.
     */
    private static final ThreadLocal<Boolean> TRANSFORMED = ThreadLocal.withInitial(() -> false);

    private SpectralRondoPlayerRenderHandler() {
    }

    @SubscribeEvent
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        if (ModMobEffects.SPECTRAL_RONDO == null) {
            return;
        }
        Player player = event.getEntity();
        MobEffectInstance effect = player.getEffect(ModMobEffects.SPECTRAL_RONDO);
        if (effect == null) {
            return;
        }
        // Counts up as the remaining duration falls, adding the partial tick for smooth motion.
        // For example, duration 11 at partial tick 0.5 gives elapsed 11.5, progress 0.525, eased
        // value 0.537 and about 193.5 degrees. Durations above 21 give elapsed below 1 and no
        // spin.
        float elapsed = (22 - effect.getDuration()) + event.getPartialTick();
        float spinDegrees = 0.0F;
        if (elapsed >= 1.0F && elapsed <= 21.0F) {
            float progress = Math.min(1.0F, (elapsed - 1.0F) / 20.0F);
            spinDegrees = 360.0F * smoothStep(progress);
        }
        // A zero angle skips the push, so the post handler has nothing to pop.
        if (spinDegrees == 0.0F) {
            return;
        }
        event.getPoseStack().pushPose();
        // Translating up, rotating, then translating back down makes the spin pivot about a point
        // one unit above the player's origin.
        event.getPoseStack().translate(0.0, 1.0, 0.0);
        event.getPoseStack().mulPose(Axis.YP.rotationDegrees(spinDegrees));
        event.getPoseStack().translate(0.0, -1.0, 0.0);
        TRANSFORMED.set(true);
    }

    @SubscribeEvent
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        if (TRANSFORMED.get()) {
            event.getPoseStack().popPose();
            TRANSFORMED.set(false);
        }
    }

    /**
     * Cubic ease that maps 0 to 0 and 1 to 1 with zero slope at both ends, so the spin starts and
     * stops gently.
     */
    private static float smoothStep(float t) {
        return t * t * (3.0F - (2.0F * t));
    }
}
