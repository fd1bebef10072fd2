/*
 * Advances elemental progress spellbooks through two server-side paths. On each spell cast, it
 * records progress only when the cast came from a spellbook, has a school, and that school's id
 * matches the book's tracked school. On each death caused by a player, it records a kill for the
 * equipped book together with the victim. The kill path has no school check. Both paths look up
 * the equipped spellbook through Utils and skip null or empty stacks.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.item.spellbooks.AbstractElementalProgressSpellBook;
import com.lanraria.somakespells.item.spellbooks.SpellbookProgressHelper;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Handles progression by tracking spells casted and listening for entity deaths.
 */
@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class SpellbookProgressionHandler {

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        // Casts from scrolls or other sources are ignored, even when a progress book is equipped.
        if (event.getCastSource() != CastSource.SPELLBOOK) {
            return;
        }

        // A null school would break the id comparison below.
        if (event.getSchoolType() == null) {
            return;
        }

        ItemStack equippedSpellbook = Utils.getPlayerSpellbookStack(event.getEntity());

        if (equippedSpellbook == null || equippedSpellbook.isEmpty()) {
            return;
        }

        if (equippedSpellbook.getItem() instanceof AbstractElementalProgressSpellBook book) {
            // Casts from other schools leave the book unchanged.
            if (!book.getTrackedSchoolId().equals(event.getSchoolType().getId())) {
                return;
            }

            SpellbookProgressHelper.recordSpellCast(equippedSpellbook, book);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        // The killer must be a Player. Kills by non-entity sources or other mobs give no progress.
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }

        ItemStack equippedSpellbook = Utils.getPlayerSpellbookStack(player);
        if (equippedSpellbook == null || equippedSpellbook.isEmpty()) return;

        if (equippedSpellbook.getItem() instanceof AbstractElementalProgressSpellBook book) {
            LivingEntity target = event.getEntity();

            // The victim is passed on so the helper can judge the kill.
            SpellbookProgressHelper.recordKill(equippedSpellbook, book, target);
        }
    }
}
