/*
 * Listens on the game event bus and does nothing unless LegendaryMonstersCompat reports loaded.
 * When it is loaded, server players' Spirit school casts are passed to
 * RedSoulLanternProgressHelper as progress. A player's active RedEchoEntity duel is cancelled when
 * they log out or change dimension.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.RedEchoEntity;
import com.lanraria.somakespells.item.RedSoulLanternProgressHelper;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public final class SpiritRitualProgressionHandler {
    private SpiritRitualProgressionHandler() {
    }

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        // Casts are ignored for non-server entities, a missing school, any school other than the
        // Spirit id, command-issued casts and Crimson Reflection itself, so none of these count
        // toward progress. The null check on the CRIMSON_REFLECTION holder runs before get() is
        // called on it.
        if (!LegendaryMonstersCompat.isLoaded()
                || !(event.getEntity() instanceof ServerPlayer player)
                || event.getSchoolType() == null
                || !MagicFromTheEastCompat.SPIRIT_SCHOOL_ID.equals(event.getSchoolType().getId())
                || event.getCastSource() == CastSource.COMMAND
                || ModSpells.CRIMSON_REFLECTION == null
                || event.getSpellId().equals(ModSpells.CRIMSON_REFLECTION.get().getSpellId())) {
            return;
        }

        // tryParse returns null for a malformed id, so such a cast is dropped instead of throwing.
        ResourceLocation spellId = ResourceLocation.tryParse(event.getSpellId());
        if (spellId == null) {
            return;
        }
        RedSoulLanternProgressHelper.recordSpiritSpell(player, spellId);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!LegendaryMonstersCompat.isLoaded()) {
            return;
        }
        // cancelDuel is only reached when hasActiveDuelFor reports a duel for this player. The
        // dimension-change handler below repeats the same check.
        if (event.getEntity() instanceof ServerPlayer player && RedEchoEntity.hasActiveDuelFor(player)) {
            RedEchoEntity.cancelDuel(player, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!LegendaryMonstersCompat.isLoaded()) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player && RedEchoEntity.hasActiveDuelFor(player)) {
            RedEchoEntity.cancelDuel(player, false);
        }
    }
}
