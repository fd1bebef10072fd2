/*
 * Every 10 ticks on the server, checks whether a player's fire element comes from a held item. If
 * it does, it records the element source and a short expiry in the player's persistent data and
 * reapplies the matching effect. HeldElementalFireAttributeBonusHandler reads these tags each tick
 * to grant the spell power bonus. If there is no held source, the tags are cleared. The public
 * constants are the shared tag keys and source codes between the two handlers.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.util.FireElementContext;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class HeldElementalFireEffectHandler {
    public static final String HELD_FIRE_SOURCE_TAG = "somakespells_held_fire_source";
    public static final String HELD_FIRE_BONUS_UNTIL_TAG = "somakespells_held_fire_bonus_until";

    /**
     * Source codes stored in the tag. 0 doubles as the value of a missing tag.
     */
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_FIRE = 1;
    public static final int SOURCE_SOUL_FIRE = 2;
    public static final int SOURCE_INFERNAL_FIRE = 3;

    private static final int REFRESH_INTERVAL = 10;
    /**
     * At 30 ticks, the effect outlasts the 10-tick refresh, so it never flickers off between
     * refreshes.
     */
    private static final int EFFECT_DURATION = 30;

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide) {
            return;
        }

        // Player tickCount is used as the throttle, so each player refreshes on their own 10-tick
        // phase.
        if (player.tickCount % REFRESH_INTERVAL != 0) {
            return;
        }

        HeldEffectData heldEffect = getHeldElementalEffect(player);
        if (heldEffect == null) {
            clearHeldFireBonusTags(player);
            return;
        }

        long now = player.level().getGameTime();
        player.getPersistentData().putInt(HELD_FIRE_SOURCE_TAG, heldEffect.source());
        // The expiry is 2 ticks past the next refresh. For example, writing at now = 100 stores
        // 112, while the next refresh comes at 110, so the bonus stays continuous.
        player.getPersistentData().putLong(HELD_FIRE_BONUS_UNTIL_TAG, now + REFRESH_INTERVAL + 2L);

        Holder<net.minecraft.world.effect.MobEffect> effectHolder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(heldEffect.effect());
        // Amplifier 0, and ambient, particles and icon all set to true.
        player.addEffect(new MobEffectInstance(effectHolder, EFFECT_DURATION, 0, true, true, true));
    }

    /**
     * Returns null when the element does not come from the held item. It also returns null for
     * infernal fire when Born in Chaos is absent, so those cases clear the tags.
     */
    private static HeldEffectData getHeldElementalEffect(Player player) {
        FireElementContext context = FireElementContext.resolve(player);
        if (!context.fromHeldItem()) {
            return null;
        }
        return switch (context.mode()) {
            case SOUL_FIRE -> new HeldEffectData(SOURCE_SOUL_FIRE, ModMobEffects.SOUL_FIRE.get());
            case INFERNAL_FIRE -> BornInChaosCompat.isLoaded()
                    ? new HeldEffectData(SOURCE_INFERNAL_FIRE, ModMobEffects.INFERNAL_FIRE.get())
                    : null;
            case NORMAL -> new HeldEffectData(SOURCE_FIRE, ModMobEffects.BURNING.get());
        };
    }

    private static void clearHeldFireBonusTags(Player player) {
        player.getPersistentData().remove(HELD_FIRE_SOURCE_TAG);
        player.getPersistentData().remove(HELD_FIRE_BONUS_UNTIL_TAG);
    }

    /**
     * Pairs the stored source code with the effect to apply.
     */
    private record HeldEffectData(int source, net.minecraft.world.effect.MobEffect effect) {
    }
}
