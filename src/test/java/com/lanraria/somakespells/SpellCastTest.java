/*
 * Smoke test that loads every optional mod and enables the Sacred Phoenix Blessing, then casts
 * each of the mod's registered spells at its top level, in sorted id order. Before each cast the
 * loop clears out other players and entities, restores the caster, runs any setup the spell needs
 * and summons a fresh blaze. It then ticks until the cast and what it spawned are done. Problems
 * go into a list rather than failing at once, so one run reports every failing spell.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.item.RedSoulLanternProgressHelper;
import com.mojang.authlib.GameProfile;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModMobEffects;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.util.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * Casts every spell of the mod, as the player (looking a little down) at a blaze 3 blocks ahead, with every optional mod loaded so that
 * every spell is registered, and ticks until the cast and what it spawned have run their course.
 */
class SpellCastTest {
    @Test
    void everySpellCastsAtAMobAndRunsItsCourseWithoutAnException() {
        // This must be written before start, which reads the config only on the game's first
        // launch.
        TestGame.config("general/common.toml", "enableSacredPhoenixBlessing = true");
        Launcher game = TestGame.start("legendary_monsters", "iss_magicfromtheeast", "mowziesmobs", "born_in_chaos_v1", "tunes_n_tomes",
                "gtbcs_geomancy_plus", "familiarslib");
        ServerPlayer player = game.player;
        // Mana for every spell at its top level, and health to outlast the blasts of its own spells cast at point blank.
        player.getAttribute(AttributeRegistry.MAX_MANA).setBaseValue(100000);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        MagicData magic = MagicData.getPlayerMagicData(player);
        // What a player needs in hand or on them before these spells can start.
        Map<String, Runnable> needs = Map.of(
                "bloodbound_blade", () -> player.getInventory().setItem(0, new ItemStack(Items.IRON_SWORD)),
                "ritual_flame", () -> player.getInventory().setItem(0, new ItemStack(ModItems.SOUL_FIRE.get())),
                "winged_ruin", () -> player.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, 600)),
                "sacred_phoenix_blessing", () -> {
                    // The second player stands two blocks ahead. The loop removes it again through
                    // the player list before the next spell.
                    ServerPlayer ally = new ServerPlayer(game.server, game.server.overworld(), new GameProfile(UUID.randomUUID(), "Ally"));
                    ally.moveTo(0, 0, 2);
                    game.server.getPlayerList().placeNewPlayer(ally);
                },
                "crimson_reflection", () -> {
                    player.getInventory().setItem(1, new ItemStack(ModItems.RED_SOUL_LANTERN.get()));
                    // Records these three spirit spells as cast, for the Red Soul Lantern placed
                    // in slot 1.
                    for (String spirit : List.of("soul_latch", "grave_sigil", "soul_bastion")) {
                        RedSoulLanternProgressHelper.recordSpiritSpell(player, ResourceLocation.fromNamespaceAndPath("somakespells", spirit));
                    }
                });
        // Sorting keeps the cast order, and so any interaction between spells, the same on every
        // run.
        List<ResourceLocation> spells = BuiltInRegistries.byKey(SpellRegistry.SPELL_REGISTRY_KEY).keySet().stream()
                .filter(id -> id.getNamespace().equals("somakespells")).sorted().toList();
        // The count is fixed at 92, so a missing optional mod or a new spell fails here, and the
        // message lists the ids that were found.
        assertEquals(92, spells.size(), spells.toString());
        List<String> failures = new ArrayList<>();
        for (ResourceLocation id : spells) {
            for (Entity entity : game.server.overworld().getAllEntities()) {
                // Other players leave through the player list; every other entity is discarded.
                if (entity instanceof ServerPlayer other && other != player) {
                    game.server.getPlayerList().remove(other);
                } else if (entity != player) {
                    entity.discard();
                }
            }
            // Yaw 0 faces +z toward the blaze at z = 3, and pitch 10 tilts the view a little down.
            player.moveTo(0, 0, 0, 0, 10);
            new ArrayList<>(player.getActiveEffects()).forEach(effect -> player.removeEffect(effect.getEffect()));
            player.getInventory().clearContent();
            player.setHealth(player.getMaxHealth());
            magic.setMana(MagicData.getMaxMana(player));
            needs.getOrDefault(id.getPath(), () -> { }).run();
            TestGame.run("/summon minecraft:blaze 0 0 3");
            int level = SpellRegistry.getSpell(id).getMaxLevel();
            String out = TestGame.run("/cast " + id + " " + level);
            if (!out.contains("Cast " + id)) {
                failures.add(id + " refused: " + out.strip());
                continue;
            }
            // && binds tighter than ||, so at least 200 ticks always pass in steps of 20, and the
            // loop goes on up to 800 ticks only while still casting. A cast that ends at tick 310
            // is still running at 300, so the loop stops after 320.
            for (int ticks = 0; ticks < 200 || magic.isCasting() && ticks < 800; ticks += 20) {
                out += TestGame.run("/tick 20");
            }
            // A dead caster stops the whole loop, since no later cast could start.
            if (player.isRemoved()) {
                failures.add(id + " killed the caster: " + out.strip());
                break;
            } else if (out.contains("Exception") || out.contains("Error")) {
                failures.add(id + ": " + out.strip());
            } else if (magic.isCasting()) {
                failures.add(id + " still casting after 800 ticks");
                // Cancelling the stuck cast lets the next spell start.
                Utils.serverSideCancelCast(player, false);
            }
        }
        assertTrue(failures.isEmpty(), failures.size() + " spells failed:\n" + String.join("\n", failures));
    }
}
