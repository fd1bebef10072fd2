/*
 * Bootstraps the mod at load time: the constructor attaches every registry class to the mod event
 * bus, adds extra registrations only when particular other mods are loaded, and registers seven
 * COMMON config files. Two listeners hook later lifecycle stages. addPackFinders injects built-in
 * server data packs for whichever compat mods are present. commonSetup runs on the main thread and
 * rewrites attribute modifiers on already registered mob effects (from Iron's Spellbooks, vanilla
 * and Born in Chaos) through reflection on MobEffect's private attributeModifiers map. Most of
 * these rewrites are gated by config flags, so the configs must be loaded by the time setup runs.
 */
package com.lanraria.somakespells;

import com.mojang.logging.LogUtils;
import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.config.ArmorBalanceConfig;
import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.config.EffectBalanceConfig;
import com.lanraria.somakespells.config.SpellbookBalanceConfig;
import com.lanraria.somakespells.config.StaffBalanceConfig;
import com.lanraria.somakespells.config.WeaponBalanceConfig;
import com.lanraria.somakespells.config.progression.SpellbookProgressionConfig;
import com.lanraria.somakespells.item.armor.ModArmorMaterials;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.registries.ModBlockEntities;
import com.lanraria.somakespells.registries.ModBlocks;
import com.lanraria.somakespells.registries.ModCompatEntityTypes;
import com.lanraria.somakespells.registries.ModCompatGhostItems;
import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModCreativeModeTabs;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModLootModifiers;
import com.lanraria.somakespells.registries.ModMenus;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModRecipes;
import com.lanraria.somakespells.registries.ModSchools;
import com.lanraria.somakespells.registries.ModSounds;
import com.lanraria.somakespells.registries.ModSpells;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.slf4j.Logger;

/**
 * The annotation value must match MODID so the loader ties this class to the mod's metadata and
 * constructs it with the mod bus and container.
 */
@Mod(LanrariaSpells.MODID)
public class LanrariaSpells
{
    // Define mod id in a common place for everything to reference
    public static final String MODID = "somakespells";
    // Directly reference a slf4j logger
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Mod id checked directly through ModList, both in the constructor and in addPackFinders; the
     * other compat mods are checked through their own compat helper classes.
     */
    private static final String GEOMANCY_MODID = "gtbcs_geomancy_plus";
    /**
     * Each pack id names a folder under builtin_resource_packs inside this mod's own resources;
     * addPackFinders registers these folders as data packs.
     */
    private static final ResourceLocation GEOMANCY_COMPAT_PACK_ID = ResourceLocation.fromNamespaceAndPath(MODID, "builtin_resource_packs/geomancy_compat_data");
    private static final ResourceLocation ISS_COMPAT_PACK_ID = ResourceLocation.fromNamespaceAndPath(MODID, "builtin_resource_packs/iss_compat_data");
    private static final ResourceLocation LEGENDARY_MONSTERS_COMPAT_PACK_ID = ResourceLocation.fromNamespaceAndPath(MODID, "builtin_resource_packs/legendary_monsters_compat_data");
    /**
     * This pack and the standalone one below are alternatives: addPackFinders adds exactly one of
     * them, depending on whether Magic From The East is loaded.
     */
    private static final ResourceLocation LEGENDARY_MFE_COMPAT_PACK_ID = ResourceLocation.fromNamespaceAndPath(MODID, "builtin_resource_packs/legendary_mfe_compat_data");
    private static final ResourceLocation LEGENDARY_STANDALONE_COMPAT_PACK_ID = ResourceLocation.fromNamespaceAndPath(MODID, "builtin_resource_packs/legendary_standalone_compat_data");

    /**
     * Called once by the loader during mod construction, before registry events fire, so every
     * registration below has to be attached here to take effect.
     */
    public LanrariaSpells(IEventBus modEventBus, ModContainer modContainer)
    {
        // Only method references are stored here; both methods run later, when the bus posts the
        // matching event.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::addPackFinders);

        // Register Registries
        ModAttributes.register(modEventBus);
        ModAttachments.register(modEventBus);
        ModSchools.register(modEventBus);

        // Core registries are always attached, whatever other mods are present.
        ModItems.register(modEventBus);
        ModArmorMaterials.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModLootModifiers.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
        ModMenus.register(modEventBus);
        ModEntityTypes.register(modEventBus);
        ModMobEffects.register(modEventBus);
        ModSpells.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModParticles.register(modEventBus);
        ModSounds.register(modEventBus);

        // The Born in Chaos extras (attributes, effects, particles, entity types) are attached
        // only when that mod is loaded, so none of these registrations exist without it.
        if (BornInChaosCompat.isLoaded()) {
            ModAttributes.registerBornInChaos(modEventBus);
            ModMobEffects.registerBornInChaos(modEventBus);
            ModParticles.registerBornInChaos(modEventBus);
            ModCompatEntityTypes.registerBornInChaos(modEventBus);
        }

        // Geomancy compat adds items, entity types and ghost items as one group; all three are
        // attached or none of them are.
        if (net.neoforged.fml.ModList.get().isLoaded(GEOMANCY_MODID)) {
            LOGGER.info("Geomancy compatibility detected! Registering Geo compat items.");
            ModCompatItems.registerGeo(modEventBus);
            ModCompatEntityTypes.registerGeo(modEventBus);
            ModCompatGhostItems.registerGeo(modEventBus);
        } else {
            LOGGER.info("Geomancy compatibility NOT detected. Geo compat items will not be registered.");
        }

        // Same pattern for Tunes 'n Tomes, checked by a literal mod id rather than a constant or
        // helper.
        if (net.neoforged.fml.ModList.get().isLoaded("tunes_n_tomes")) {
            LOGGER.info("Tunes 'n Tomes detected! Registering Melody compat items.");
            ModCompatItems.registerSound(modEventBus);
            ModCompatEntityTypes.registerSound(modEventBus);
            ModCompatGhostItems.registerSound(modEventBus);
        } else {
            LOGGER.info("Tunes 'n Tomes NOT detected. Melody compat items will not be registered.");
        }

        // A second Born in Chaos check; it attaches only the compat items, and its else branch
        // logs that they were skipped.
        if (BornInChaosCompat.isLoaded()) {
            LOGGER.info("Born in Chaos detected! Registering Infernal Fire compat items.");
            ModCompatItems.registerBornInChaos(modEventBus);
        } else {
            LOGGER.info("Born in Chaos NOT detected. Infernal Fire compat items will not be registered.");
        }

        // All seven configs are COMMON type; each file name is a path relative to the config
        // directory, so they are grouped into general, balance and progression subfolders.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC, "somakespells/general/common.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, WeaponBalanceConfig.SPEC, "somakespells/balance/weapons.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, ArmorBalanceConfig.SPEC, "somakespells/balance/armors.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, SpellbookBalanceConfig.SPEC, "somakespells/balance/spellbooks.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, StaffBalanceConfig.SPEC, "somakespells/balance/staffs.toml");
        // Holds the effect flags and per-level values that commonSetup reads, so its values decide
        // which effect patches below run.
        modContainer.registerConfig(ModConfig.Type.COMMON, EffectBalanceConfig.SPEC, "somakespells/balance/efeitos.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, SpellbookProgressionConfig.SPEC, "somakespells/progression/spellbooks.toml");
    }

    /**
     * Invoked once per pack type; it adds built-in data packs for compat mods that are loaded,
     * each always active and placed at the top so its data takes priority over packs below it.
     */
    private void addPackFinders(AddPackFindersEvent event)
    {
        // Client resource packs go through this same event, and these packs contain only server
        // data, so any other pack type is ignored.
        if (event.getPackType() != PackType.SERVER_DATA) {
            return;
        }
        // Without Geomancy the pack is never offered, so its data cannot refer to missing content.
        if (net.neoforged.fml.ModList.get().isLoaded(GEOMANCY_MODID)) {
            event.addPackFinders(GEOMANCY_COMPAT_PACK_ID, PackType.SERVER_DATA, Component.literal("Lanraria Geomancy Compat Data"), PackSource.BUILT_IN, true, Pack.Position.TOP);
        }
        if (MagicFromTheEastCompat.isLoaded()) {
            event.addPackFinders(ISS_COMPAT_PACK_ID, PackType.SERVER_DATA, Component.literal("Lanraria ISS Compat Data"), PackSource.BUILT_IN, true, Pack.Position.TOP);
        }
        // Legendary Monsters always gets its base pack plus one school pack; with Magic From The
        // East loaded, the MFE variant is chosen, for example, otherwise the standalone one.
        if (LegendaryMonstersCompat.isLoaded()) {
            event.addPackFinders(LEGENDARY_MONSTERS_COMPAT_PACK_ID, PackType.SERVER_DATA, Component.literal("Lanraria Legendary Monsters Compat Data"), PackSource.BUILT_IN, true, Pack.Position.TOP);
            ResourceLocation schoolPackId = MagicFromTheEastCompat.isLoaded() ? LEGENDARY_MFE_COMPAT_PACK_ID : LEGENDARY_STANDALONE_COMPAT_PACK_ID;
            // The display name is chosen by the same condition as schoolPackId, so name and pack
            // always match.
            String schoolPackName = MagicFromTheEastCompat.isLoaded() ? "Lanraria Legendary/MFE Compat Data" : "Lanraria Legendary Standalone Compat Data";
            event.addPackFinders(schoolPackId, PackType.SERVER_DATA, Component.literal(schoolPackName), PackSource.BUILT_IN, true, Pack.Position.TOP);
        }
    }

    /**
     * Runs the effect patches after every mod has registered its effects, so registry lookups of
     * other mods' effects can succeed.
     */
    private void commonSetup(final FMLCommonSetupEvent event)
    {
        // enqueueWork defers the lambda to the main thread after parallel setup, so the registry
        // reads and map edits below do not race other mods' setup.
        event.enqueueWork(() -> {
           // Legacy mob ids are migrated before validation, so ids written in an old form are
           // converted rather than flagged.
           SpellbookProgressionConfig.migrateLegacyMobIds();
           SpellbookProgressionConfig.validateMobIds();

           // Each flagged patch below is skipped with an info log when disabled, leaving that
           // effect's modifiers as its own mod defined them.
           if (Config.REMOVE_CHARGE_SPEED_BOOST.get()) {
               patchChargeEffect();
           } else {
               LOGGER.info("Charge speed removal is disabled by config.");
           }

           if (EffectBalanceConfig.MODIFY_VANILLA_SPEED_EFFECT.get()) {
               patchVanillaSpeedEffect();
           } else {
               LOGGER.info("Vanilla speed effect patch is disabled by config.");
           }

           // Besides the five rampage effects, this also strips movement speed from obsession;
           // patchBornInChaosObsession runs later and only re-adds speed when this same flag is
           // false, so the two stay in step.
           if (EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_RAMPAGE_SPEED.get()) {
               patchBornInChaosRampageSpeed();
           } else {
               LOGGER.info("Born In Chaos rampage speed patch is disabled by config.");
           }

           // Not gated by any flag: the rampage attack damage patch always runs, and it only logs
           // a warning for each effect that is not registered.
           patchBornInChaosRampageAttackDamage();

           if (EffectBalanceConfig.ADJUST_BORN_IN_CHAOS_RABBIT_AGILITY.get()) {
               patchBornInChaosRabbitAgility();
           } else {
               LOGGER.info("Born In Chaos rabbit_agility patch is disabled by config.");
           }

           if (EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_PREDATORS_DESIRE_SPEED.get()) {
               patchBornInChaosPredatorsDesireSpeed();
           } else {
               LOGGER.info("Born In Chaos predators_desire speed patch is disabled by config.");
           }

           if (EffectBalanceConfig.MODIFY_BORN_IN_CHAOS_STONE_PERSISTENCE.get()) {
               patchBornInChaosStonePersistence();
           } else {
               LOGGER.info("Born In Chaos stone_persistence patch is disabled by config.");
           }

           // Stimulation and obsession are always rebuilt, because their values come from config;
           // their own flags only decide whether a speed modifier is added back. Obsession must
           // stay last so its rebuild is not undone by the earlier speed removal.
           patchBornInChaosStimulation();
           patchBornInChaosObsession();
        });
    }

    private void patchBornInChaosRabbitAgility() {
        try {
            ResourceLocation effectId = ResourceLocation.parse("born_in_chaos_v1:rabbit_agility");
            net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(effectId);
            if (effect != null) {
                // The modifier map is private on MobEffect, so it is reached by field name; if the
                // field is not found, the exception lands in the catch below and the effect stays
                // unpatched.
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(effect);
                // The map is keyed by attribute holder, so removing a key drops that attribute's
                // whole modifier entry before a new one is added.
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
                // The new modifiers reuse Born in Chaos's own ids, so they keep the same ids as
                // the entries they replace.
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED, ResourceLocation.parse("born_in_chaos_v1:effect.rabbit_agility_0"), 0.5, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, ResourceLocation.parse("born_in_chaos_v1:effect.rabbit_agility_1"), -0.5, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                LOGGER.info("Patched born_in_chaos_v1:rabbit_agility to speed +50% and attack damage -50%.");
            } else {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to patch born_in_chaos_v1:rabbit_agility", e);
        }
    }

    private void patchBornInChaosPredatorsDesireSpeed() {
        patchRemoveMovementSpeedFromEffect(ResourceLocation.parse("born_in_chaos_v1:predators_desire"));
    }

    /**
     * Sets stone_persistence armor to a flat +5 per level under this mod's own id; the effect's
     * other attribute entries are untouched.
     */
    private void patchBornInChaosStonePersistence() {
        try {
            ResourceLocation effectId = ResourceLocation.parse("born_in_chaos_v1:stone_persistence");
            net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(effectId);
            if (effect != null) {
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(effect);

                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
                effect.addAttributeModifier(
                    net.minecraft.world.entity.ai.attributes.Attributes.ARMOR,
                    ResourceLocation.fromNamespaceAndPath(LanrariaSpells.MODID, "effect.stone_persistence.armor"),
                    5.0,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE
                );
                LOGGER.info("Patched born_in_chaos_v1:stone_persistence to add +5 armor.");
            } else {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to patch born_in_chaos_v1:stone_persistence", e);
        }
    }

    /**
     * Rebuilds stimulation: both speed entries are cleared, then attack speed is always re-added
     * from config, while movement speed is re-added only when the removal flag is off.
     */
    private void patchBornInChaosStimulation() {
        try {
            ResourceLocation effectId = ResourceLocation.parse("born_in_chaos_v1:stimulation");
            net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(effectId);
            if (effect != null) {
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(effect);

                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED);

                if (!EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_STIMULATION_SPEED.get()) {
                    effect.addAttributeModifier(
                        net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED,
                        ResourceLocation.parse("born_in_chaos_v1:effect.stimulation_0"),
                        0.25,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                    );
                }
                effect.addAttributeModifier(
                    net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED,
                    ResourceLocation.parse("born_in_chaos_v1:effect.stimulation_1"),
                    EffectBalanceConfig.BORN_IN_CHAOS_STIMULATION_ATTACK_SPEED_PER_LEVEL.get(),
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                );
                LOGGER.info("Patched born_in_chaos_v1:stimulation using config values.");
            } else {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to patch born_in_chaos_v1:stimulation", e);
        }
    }

    /**
     * Clears six attribute entries on obsession, then re-adds five of them from config every time,
     * plus movement speed unless the rampage speed flag is set.
     */
    private void patchBornInChaosObsession() {
        try {
            ResourceLocation effectId = ResourceLocation.parse("born_in_chaos_v1:obsession");
            net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(effectId);
            if (effect != null) {
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(effect);

                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);

                // Armor, toughness and attack damage are flat per level; attack speed and max
                // health scale the base value; movement speed multiplies the total.
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR, ResourceLocation.parse("born_in_chaos_v1:effect.obsession_0"), EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ARMOR_PER_LEVEL.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE);
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS, ResourceLocation.parse("born_in_chaos_v1:effect.obsession_1"), EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ARMOR_TOUGHNESS_PER_LEVEL.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE);
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, ResourceLocation.parse("born_in_chaos_v1:effect.obsession_2"), EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ATTACK_DAMAGE_PER_LEVEL.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE);
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED, ResourceLocation.parse("born_in_chaos_v1:effect.obsession_3"), EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ATTACK_SPEED_PER_LEVEL.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH, ResourceLocation.parse("born_in_chaos_v1:effect.obsession_4"), EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_MAX_HEALTH_PER_LEVEL.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
                // Checks the rampage speed flag rather than a separate obsession flag, matching
                // patchBornInChaosRampageSpeed, which already removed this entry when the flag is
                // set.
                if (!EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_RAMPAGE_SPEED.get()) {
                    effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED, ResourceLocation.parse("born_in_chaos_v1:effect.obsession_5"), EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_MOVEMENT_SPEED_PER_LEVEL.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                }
                LOGGER.info("Patched born_in_chaos_v1:obsession using config values.");
            } else {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to patch born_in_chaos_v1:obsession", e);
        }
    }

    /**
     * Only removes the Charge effect's movement speed entry; nothing is added back, so Charge
     * keeps its other modifiers and loses only its speed.
     */
    private void patchChargeEffect() {
        try {
            ResourceLocation chargeRl = ResourceLocation.parse("irons_spellbooks:charged");
            net.minecraft.world.effect.MobEffect charge = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(chargeRl);
            // Tries the id irons_spellbooks:charged first and falls back to
            // irons_spellbooks:charge; an error is logged only if neither is registered.
            if (charge == null) {
                chargeRl = ResourceLocation.parse("irons_spellbooks:charge");
                charge = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(chargeRl);
            }
            if (charge != null) {
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(charge);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
                LOGGER.info("Successfully removed Movement Speed from Charge effect.");
            } else {
                LOGGER.error("Could not find Charge effect in registry!");
            }
        } catch (Exception e) {
            LOGGER.error("Failed to remove Movement Speed from Charge effect", e);
        }
    }

    /**
     * Replaces vanilla Speed's movement entry under this mod's id. ADD_MULTIPLIED_TOTAL multiplies
     * total speed by one plus the amount times the level, so Speed II gives 0.10 times 2, a factor
     * of 1.2.
     */
    private void patchVanillaSpeedEffect() {
        try {
            ResourceLocation speedRl = ResourceLocation.withDefaultNamespace("speed");
            net.minecraft.world.effect.MobEffect speed = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(speedRl);
            if (speed != null) {
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(speed);

                // The vanilla entry must go first; otherwise both the old and the new speed
                // modifiers would apply together.
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);

                speed.addAttributeModifier(
                    net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED,
                    ResourceLocation.fromNamespaceAndPath(LanrariaSpells.MODID, "effect.vanilla_speed.movement_speed"),
                    0.10,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                );
                LOGGER.info("Successfully modified vanilla Speed effect scaling to 10% per level.");
            } else {
                LOGGER.error("Could not find vanilla Speed effect in registry!");
            }
        } catch (Exception e) {
            LOGGER.error("Failed to modify vanilla Speed effect", e);
        }
    }

    /**
     * Every call handles its own failure, so a missing effect is logged and the following ids are
     * still processed.
     */
    private void patchBornInChaosRampageSpeed() {
        // Remove MOVEMENT_SPEED from rampage effects
        patchRemoveMovementSpeedFromEffect(ResourceLocation.parse("born_in_chaos_v1:light_rampage"));
        patchRemoveMovementSpeedFromEffect(ResourceLocation.parse("born_in_chaos_v1:medium_rampage"));
        patchRemoveMovementSpeedFromEffect(ResourceLocation.parse("born_in_chaos_v1:strong_rampage"));
        patchRemoveMovementSpeedFromEffect(ResourceLocation.parse("born_in_chaos_v1:furious_rampage"));
        patchRemoveMovementSpeedFromEffect(ResourceLocation.parse("born_in_chaos_v1:rampant_rampage"));
        // Remove MOVEMENT_SPEED from obsession
        patchRemoveMovementSpeedFromEffect(ResourceLocation.parse("born_in_chaos_v1:obsession"));
    }

    /**
     * Each rampage tier gets its own configured flat damage, written under that tier's Born in
     * Chaos modifier id ending in _1.
     */
    private void patchBornInChaosRampageAttackDamage() {
        patchRampageAttackDamage(ResourceLocation.parse("born_in_chaos_v1:light_rampage"), ResourceLocation.parse("born_in_chaos_v1:effect.light_rampage_1"), EffectBalanceConfig.BORN_IN_CHAOS_LIGHT_RAMPAGE_ATTACK_DAMAGE.get());
        patchRampageAttackDamage(ResourceLocation.parse("born_in_chaos_v1:medium_rampage"), ResourceLocation.parse("born_in_chaos_v1:effect.medium_rampage_1"), EffectBalanceConfig.BORN_IN_CHAOS_MEDIUM_RAMPAGE_ATTACK_DAMAGE.get());
        patchRampageAttackDamage(ResourceLocation.parse("born_in_chaos_v1:strong_rampage"), ResourceLocation.parse("born_in_chaos_v1:effect.strong_rampage_1"), EffectBalanceConfig.BORN_IN_CHAOS_STRONG_RAMPAGE_ATTACK_DAMAGE.get());
        patchRampageAttackDamage(ResourceLocation.parse("born_in_chaos_v1:furious_rampage"), ResourceLocation.parse("born_in_chaos_v1:effect.furious_rampage_1"), EffectBalanceConfig.BORN_IN_CHAOS_FURIOUS_RAMPAGE_ATTACK_DAMAGE.get());
        patchRampageAttackDamage(ResourceLocation.parse("born_in_chaos_v1:rampant_rampage"), ResourceLocation.parse("born_in_chaos_v1:effect.rampant_rampage_1"), EffectBalanceConfig.BORN_IN_CHAOS_RAMPANT_RAMPAGE_ATTACK_DAMAGE.get());
    }

    /**
     * Shared worker: clears the effect's attack damage entry and adds one ADD_VALUE modifier with
     * the given id and amount. A missing effect only logs a warning, and any reflection failure is
     * logged with the effect id.
     */
    private void patchRampageAttackDamage(ResourceLocation effectId, ResourceLocation modifierId, double attackDamage) {
        try {
            net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(effectId);
            if (effect != null) {
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(effect);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
                effect.addAttributeModifier(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, modifierId, attackDamage, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE);
                // The logged value is the per-level amount; higher levels multiply it by amplifier
                // plus one.
                LOGGER.info("Patched {} attack damage to {}.", effectId, attackDamage);
            } else {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to patch {} attack damage", effectId, e);
        }
    }

    /**
     * Shared worker used by the rampage, obsession and predators_desire patches. Removing a key
     * that is absent leaves the map unchanged, so calling it again, or on an effect with no speed
     * entry, still logs success.
     */
    private void patchRemoveMovementSpeedFromEffect(ResourceLocation effectId) {
        try {
            net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(effectId);
            if (effect != null) {
                java.lang.reflect.Field attributeModifiersField = net.minecraft.world.effect.MobEffect.class.getDeclaredField("attributeModifiers");
                attributeModifiersField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?> modifiers =
                        (java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, ?>) attributeModifiersField.get(effect);
                modifiers.remove(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
                LOGGER.info("Removed MOVEMENT_SPEED from effect {}", effectId);
            } else {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to remove MOVEMENT_SPEED from effect {}", effectId, e);
        }
    }
}
