package com.lanraria.somakespells.event;

import com.lanraria.somakespells.capabilities.PlayerSpellMastery;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Event handler to prevent casting spells that exceed player's mastery level
 */
@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class MagicBlockHandler {

    /**
     * Cancels non-creative server casts above the player's unlocked mastery level for that spell.
     */
    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide || player.isCreative())
            return;

        String spellId = event.getSpellId();
        int spellLevel = event.getSpellLevel();

        // Check if this is the Crimson Reflection spell - always allow it
        if (ModSpells.CRIMSON_REFLECTION != null &&
                spellId.equals(ModSpells.CRIMSON_REFLECTION.get().getSpellId())) {
            return; // Always allow Crimson Reflection
        }

        PlayerSpellMastery mastery = player.getData(ModAttachments.PLAYER_SPELL_MASTERY);
        int unlockedLevel = mastery.getUnlockedLevel(spellId);

        // If trying to cast a level higher than unlocked, block it
        if (spellLevel > unlockedLevel) {
            // Cancel the spell cast
            event.setCanceled(true);

            // Send feedback to player
            player.displayClientMessage(Component.translatable("ui.irons_spellbooks.cast_error_unlearned")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
    }

}
