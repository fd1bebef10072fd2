/*
 * Server-side player tick listener that works only when the Born in Chaos compat reports loaded
 * and all four dark metal battlemage pieces are worn. The set clears wither on every tick. At low
 * health it keeps rampant rampage and hunger III topped up, re-adding each one only when it is
 * missing or nearly over, so they are not reapplied on every tick.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.registries.ModCompatItems;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public final class DarkMetalBattlemageArmorSetHandler {
    /**
     * Compared against raw health points, not a fraction of max health, so 6.0 is three hearts at
     * any max health.
     */
    private static final float LOW_HEALTH_THRESHOLD = 6.0f;
    private static final int EFFECT_DURATION_TICKS = 100;
    private static final int HUNGER_AMPLIFIER = 2;
    private static final int REFRESH_THRESHOLD_TICKS = 20;
    private static final ResourceLocation RAMPANT_RAMPAGE_ID = ResourceLocation.parse("born_in_chaos_v1:rampant_rampage");

    private DarkMetalBattlemageArmorSetHandler() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide() || !BornInChaosCompat.isLoaded()) {
            return;
        }
        if (!isWearingFullBattlemageSet(player)) {
            return;
        }

        // Runs before the health check, so wither is cleared at any health.
        player.removeEffect(MobEffects.WITHER);
        if (player.getHealth() > LOW_HEALTH_THRESHOLD) {
            return;
        }

        refreshRampage(player);
        refreshHunger(player);
    }

    private static boolean isWearingFullBattlemageSet(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(ModCompatItems.DARK_METAL_BATTLEMAGE_HELMET)
                && player.getItemBySlot(EquipmentSlot.CHEST).is(ModCompatItems.DARK_METAL_BATTLEMAGE_CHESTPLATE)
                && player.getItemBySlot(EquipmentSlot.LEGS).is(ModCompatItems.DARK_METAL_BATTLEMAGE_LEGGINGS)
                && player.getItemBySlot(EquipmentSlot.FEET).is(ModCompatItems.DARK_METAL_BATTLEMAGE_BOOTS);
    }

    private static void refreshRampage(Player player) {
        // The effect is looked up by id at runtime; with no registry entry for it, rampage is
        // skipped while hunger still applies.
        MobEffect rampage = BuiltInRegistries.MOB_EFFECT.get(RAMPANT_RAMPAGE_ID);
        if (rampage == null) {
            return;
        }

        Holder<MobEffect> rampageHolder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(rampage);
        MobEffectInstance currentEffect = player.getEffect(rampageHolder);
        // Refreshes only when the effect is missing or has 20 or fewer ticks left, so a 100-tick
        // effect is re-added after about 80 ticks of low health.
        if (currentEffect != null && currentEffect.getDuration() > REFRESH_THRESHOLD_TICKS) {
            return;
        }

        // Amplifier 0, not ambient, particles hidden, icon shown.
        player.addEffect(new MobEffectInstance(rampageHolder, EFFECT_DURATION_TICKS, 0, false, false, true));
    }

    private static void refreshHunger(Player player) {
        MobEffectInstance currentEffect = player.getEffect(MobEffects.HUNGER);
        // Skips only a hunger of at least amplifier 2 with more than 20 ticks left; a weaker or
        // nearly expired hunger gets this 100-tick amplifier 2 instance.
        if (currentEffect != null
                && currentEffect.getAmplifier() >= HUNGER_AMPLIFIER
                && currentEffect.getDuration() > REFRESH_THRESHOLD_TICKS) {
            return;
        }

        player.addEffect(new MobEffectInstance(MobEffects.HUNGER, EFFECT_DURATION_TICKS, HUNGER_AMPLIFIER, false, false, true));
    }
}
