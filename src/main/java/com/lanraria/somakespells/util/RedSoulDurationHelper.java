/*
 * Lengthens or shortens an active RED_SOUL effect on a server player in place. Both public methods
 * return false without change when the effect isn't registered, isn't on the player, is infinite
 * or the tick count isn't positive. Otherwise they pass the new duration to replace, which writes
 * it through the mixin accessor and resyncs clients.
 */
package com.lanraria.somakespells.util;

import com.lanraria.somakespells.effect.spirit.RedSoulEffect;
import com.lanraria.somakespells.mixin.MobEffectInstanceAccessor;
import com.lanraria.somakespells.registries.ModMobEffects;

import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

public final class RedSoulDurationHelper {
    private RedSoulDurationHelper() {
    }

    public static boolean addTime(ServerPlayer player, int ticks) {
        if (ModMobEffects.RED_SOUL == null) {
            return false;
        }
        MobEffectInstance effect = player.getEffect(ModMobEffects.RED_SOUL);
        if (effect == null || effect.isInfiniteDuration() || ticks <= 0) {
            return false;
        }
        // The sum is capped at 7200. With 7100 left, adding 200 gives 7200, and at 7200 any add
        // leaves the duration equal, so replace returns false.
        int nextDuration = Math.min(RedSoulEffect.MAX_DURATION_TICKS, effect.getDuration() + ticks);
        return replace(player, effect, nextDuration);
    }

    public static boolean consumeTime(ServerPlayer player, int ticks, int minimumRemainingTicks) {
        if (ModMobEffects.RED_SOUL == null) {
            return false;
        }
        MobEffectInstance effect = player.getEffect(ModMobEffects.RED_SOUL);
        // The remainder must stay at or above minimumRemainingTicks. With 100 left and a minimum
        // of 60, taking 40 leaves 60 and succeeds, while taking 50 fails and changes nothing.
        if (effect == null || effect.isInfiniteDuration() || ticks <= 0
                || effect.getDuration() - ticks < minimumRemainingTicks) {
            return false;
        }
        return replace(player, effect, effect.getDuration() - ticks);
    }

    private static boolean replace(ServerPlayer player, MobEffectInstance current, int duration) {
        // An unchanged duration sends no packet and reports false, so callers can tell a capped
        // add from a real one.
        if (duration == current.getDuration()) {
            return false;
        }
        ((MobEffectInstanceAccessor) current).lanraria$setDuration(duration);
        ClientboundUpdateMobEffectPacket packet = new ClientboundUpdateMobEffectPacket(player.getId(), current, false);
        player.connection.send(packet);
        // The player gets the update on its own connection, and the broadcast reaches other
        // players tracking it.
        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.getChunkSource().broadcast(player, packet);
        }
        return true;
    }
}
