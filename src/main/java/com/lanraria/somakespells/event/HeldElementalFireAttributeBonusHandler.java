/*
 * Turns the held-fire tags written by HeldElementalFireEffectHandler into spell power bonuses.
 * Every server-side player tick, it reads the stored expiry tick and source code. If the expiry
 * has passed, the source counts as none and both tags are removed. It then adds the bonus to the
 * one attribute that matches the source and removes it from the other two. The effect handler only
 * writes the tags every 10 ticks, so this handler keeps the attributes correct on the ticks in
 * between.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class HeldElementalFireAttributeBonusHandler {
    /**
     * Used with ADD_MULTIPLIED_BASE, so it adds 15% of the attribute's base value. For example, a
     * base of 1.0 gains 0.15.
     */
    private static final double BONUS_AMOUNT = 0.15D;
    private static final ResourceLocation HELD_FIRE_SPELL_POWER_BONUS_ID = ResourceLocation.fromNamespaceAndPath("somakespells", "held_fire_spell_power_bonus");
    private static final ResourceLocation HELD_SOUL_FIRE_SPELL_POWER_BONUS_ID = ResourceLocation.fromNamespaceAndPath("somakespells", "held_soul_fire_spell_power_bonus");
    private static final ResourceLocation HELD_INFERNAL_FIRE_SPELL_POWER_BONUS_ID = ResourceLocation.fromNamespaceAndPath("somakespells", "held_infernal_fire_spell_power_bonus");

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        // Attribute modifiers are only changed on the logical server. Non-player entities are
        // ignored.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide) {
            return;
        }

        long now = player.level().getGameTime();
        // A missing tag reads as 0. The effect handler writes now + 12, so the bonus stays live
        // through tick now + 12 and lapses at now + 13 unless a refresh comes first.
        long expiresAt = player.getPersistentData().getLong(HeldElementalFireEffectHandler.HELD_FIRE_BONUS_UNTIL_TAG);
        int source = expiresAt >= now
                ? player.getPersistentData().getInt(HeldElementalFireEffectHandler.HELD_FIRE_SOURCE_TAG)
                : HeldElementalFireEffectHandler.SOURCE_NONE;
        // Drops the stale tags so that later ticks read a clean state.
        if (source == HeldElementalFireEffectHandler.SOURCE_NONE) {
            player.getPersistentData().remove(HeldElementalFireEffectHandler.HELD_FIRE_SOURCE_TAG);
            player.getPersistentData().remove(HeldElementalFireEffectHandler.HELD_FIRE_BONUS_UNTIL_TAG);
        }
        syncModifier(player.getAttribute(AttributeRegistry.FIRE_SPELL_POWER), HELD_FIRE_SPELL_POWER_BONUS_ID, source == HeldElementalFireEffectHandler.SOURCE_FIRE);
        syncModifier(player.getAttribute(ModAttributes.SOUL_FIRE_SPELL_POWER), HELD_SOUL_FIRE_SPELL_POWER_BONUS_ID, source == HeldElementalFireEffectHandler.SOURCE_SOUL_FIRE);
        // Without Born in Chaos the attribute is passed as null, and syncModifier then skips it.
        syncModifier(BornInChaosCompat.isLoaded() ? player.getAttribute(ModAttributes.INFERNAL_FIRE_SPELL_POWER) : null, HELD_INFERNAL_FIRE_SPELL_POWER_BONUS_ID, source == HeldElementalFireEffectHandler.SOURCE_INFERNAL_FIRE);
    }

    /**
     * Adds or refreshes the modifier when active. Otherwise it removes the modifier only if
     * present, so the three calls per tick stay cheap. A null attribute, meaning the player lacks
     * it, is ignored.
     */
    private static void syncModifier(AttributeInstance attribute, ResourceLocation id, boolean active) {
        if (attribute == null) {
            return;
        }
        if (active) {
            // A transient modifier is not saved with the player. Reusing the fixed id replaces the
            // old modifier instead of stacking a new one each tick.
            attribute.addOrUpdateTransientModifier(new AttributeModifier(id, BONUS_AMOUNT, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else if (attribute.hasModifier(id)) {
            attribute.removeModifier(id);
        }
    }
}
