package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.config.progression.SpellbookProgressionConfig;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The start with every optional mod on: each mod's compat content is registered, and the mod's patches and lookups find the mods' content. */
class CompatStartTest {
    /** Compat content of the mod, "registry path": Geomancy's, then Tunes 'n Tomes', Born in Chaos' and Mowzie's Mobs'. */
    private static final List<String> CONTENT = List.of("item stoneheart_codex_spell_book", "item rock_sword", "item geo_ghost_spawn_egg",
            "entity_type geo_ghost", "upgrade_orb_type geo_spell_power_small",
            "item resonance_canticle_spell_book", "item clef_sword", "item sound_ghost_spawn_egg", "entity_type sound_ghost",
            "upgrade_orb_type sound_spell_power_small",
            "item infernal_fire_necklace", "item infernal_blaze_rod", "entity_type infernal_blaze", "mob_effect infernal_combustioned",
            "particle_type infernal_fire_explode", "attribute infernal_fire_spell_power", "upgrade_orb_type infernal_fire_spell_power",
            "mob_effect guardian_connection", "spell guardian_connection");

    /** The entries of CONTENT the started game has. */
    static List<String> registered(Launcher game) {
        return CONTENT.stream().filter(entry -> {
            String[] parts = entry.split(" ");
            Registry<?> registry = switch (parts[0]) {
                case "item" -> BuiltInRegistries.ITEM;
                case "entity_type" -> BuiltInRegistries.ENTITY_TYPE;
                case "mob_effect" -> BuiltInRegistries.MOB_EFFECT;
                case "particle_type" -> BuiltInRegistries.PARTICLE_TYPE;
                case "attribute" -> BuiltInRegistries.ATTRIBUTE;
                case "spell" -> BuiltInRegistries.byKey(SpellRegistry.SPELL_REGISTRY_KEY);
                default -> game.server.registryAccess().registryOrThrow(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY);
            };
            return registry.containsKey(ResourceLocation.fromNamespaceAndPath("somakespells", parts[1]));
        }).toList();
    }

    private static Launcher start() {
        TestGame.config("balance/efeitos.toml", "removeBornInChaosRampageSpeed = true\nadjustBornInChaosRabbitAgility = true");
        return TestGame.start("legendary_monsters", "iss_magicfromtheeast", "mowziesmobs", "born_in_chaos_v1", "tunes_n_tomes", "gtbcs_geomancy_plus",
                "familiarslib");
    }

    @Test
    void everyOptionalModsCompatContentIsRegistered() {
        assertEquals(CONTENT, registered(start()));
        assertEquals("born_in_chaos_v1:bloody_gadfly", SpellbookProgressionConfig.SANGUINE_TESTAMENT.tier1.read().finalMobId());
    }

    @Test
    void rockSwordAddsGeoSpellPowerOnceGeomancyIsThere() {
        ServerPlayer player = start().player;
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("somakespells:rock_sword"))));
        TestGame.run("/tick 1");
        assertEquals(1.15, player.getAttributeValue(BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse("gtbcs_geomancy_plus:geo_spell_power")).orElseThrow()), 1e-9);
    }

    /** A Born in Chaos effect as the setup patches left it: the player's attack damage, movement speed, armor and max health with it at level I. */
    private static double[] withEffect(ServerPlayer player, String effect) {
        var holder = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse("born_in_chaos_v1:" + effect)).orElseThrow();
        player.addEffect(new MobEffectInstance(holder, 200, 0));
        double[] values = {player.getAttributeValue(Attributes.ATTACK_DAMAGE), player.getAttributeValue(Attributes.MOVEMENT_SPEED),
                player.getAttributeValue(Attributes.ARMOR), player.getAttributeValue(Attributes.MAX_HEALTH)};
        player.removeEffect(holder);
        return values;
    }

    @Test
    void bornInChaosEffectsArePatchedFromTheConfig() {
        ServerPlayer player = start().player;
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        TestGame.run("/tick 1");
        // Rampage: the configured +3 damage replaces its own; its speed is removed by the flag.
        assertArrayEquals(new double[] {4.0, 0.1, 0.0, 20.0}, withEffect(player, "light_rampage"), 1e-9);
        // Obsession is rebuilt after the speed removal from config values, still without speed.
        assertArrayEquals(new double[] {6.0, 0.1, 15.0, 30.0}, withEffect(player, "obsession"), 1e-9);
        // Rabbit agility: +50% speed, half the damage.
        assertArrayEquals(new double[] {0.5, 0.15, 0.0, 20.0}, withEffect(player, "rabbit_agility"), 1e-9);
    }
}
