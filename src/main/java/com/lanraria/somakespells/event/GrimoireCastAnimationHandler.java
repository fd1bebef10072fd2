/*
 * Registers a game-bus listener for spell pre-cast events whose body does nothing, so every cast
 * passes through unchanged.
 */
package com.lanraria.somakespells.event;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class GrimoireCastAnimationHandler {
    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
    }
}
