/*
 * When the config option is on, cancels the extra soul damage that a Magic from the East Soul
 * Breaker deals. A hit is zeroed only if its damage source carries the soul-weapon bonus tag and
 * the attacker is a living entity holding a Soul Breaker in the main hand.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.config.Config;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public final class SoulBreakerBalanceHandler {

    private SoulBreakerBalanceHandler() {
    }

    @SubscribeEvent
    public static void onBeforeDamageTaken(LivingDamageEvent.Pre event) {
        if (!Config.DISABLE_SOUL_BREAKER_BONUS_SOUL_DAMAGE.get()) {
            return;
        }
        // The compat check comes first, so the tag is never touched when the mod is absent.
        if (!MagicFromTheEastCompat.isLoaded() || !event.getSource().is(MagicFromTheEastCompat.SOUL_WEAPONS_BONUS)) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        // Only the main hand is checked, so an off-hand Soul Breaker keeps its bonus.
        if (!MagicFromTheEastCompat.isSoulBreaker(attacker.getMainHandItem())) {
            return;
        }

        event.setNewDamage(0.0F);
    }
}
