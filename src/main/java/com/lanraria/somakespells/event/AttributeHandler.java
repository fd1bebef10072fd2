/*
 * Handles item and Curios attribute-modifier events in two stages. At HIGH priority it adds
 * compatibility modifiers, remaps staff modifiers and records the resulting list as a baseline
 * keyed by the event object. At LOWEST priority it passes the event, the active rule snapshot and
 * that removed baseline to the rule engine. The HIGH handler must run first for each event;
 * otherwise the engine receives a null baseline. Logging out on the client clears the client-side
 * rule state.
 * Before the remapping, enabled balance overrides replace the item's own modifiers.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.config.ArmorBalanceConfig;
import com.lanraria.somakespells.config.SpellbookBalanceConfig;
import com.lanraria.somakespells.config.StaffBalanceConfig;
import com.lanraria.somakespells.config.WeaponBalanceConfig;
import com.lanraria.somakespells.config.magic.MagicAttributeOverrideValues;
import com.lanraria.somakespells.equipment.EquipmentRuleEngine;
import com.lanraria.somakespells.equipment.EquipmentRuleManager;
import com.lanraria.somakespells.equipment.EquipmentRuleSnapshot;
import com.lanraria.somakespells.network.WeaponBalanceClientState;
import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.server.EquipmentRulesLifecycle;
import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.util.thread.EffectiveSide;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class AttributeHandler {
    /**
     * Weak keys let an entry disappear once its event is collected, even if the LOWEST handler
     * never removes it; the synchronized wrapper guards access from more than one thread.
     */
    private static final Map<ItemAttributeModifierEvent, List<ItemAttributeModifiers.Entry>>
            BASELINES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<CurioAttributeModifierEvent, List<ItemAttributeModifiers.Entry>>
            CURIO_BASELINES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final ResourceLocation GEO_SPELL_POWER_ID =
            ResourceLocation.fromNamespaceAndPath("gtbcs_geomancy_plus", "geo_spell_power");

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void addCompatibilityDefaults(ItemAttributeModifierEvent event) {
        if (BornInChaosCompat.isLoaded()) {
            ResourceLocation item = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
            // Soulbane gets 0.25 and the pumpkin staff 0.15, added as a multiple of base infernal
            // fire spell power while in the main hand; every other item gets 0 and nothing is
            // added.
            double amount = BornInChaosCompat.SOULBANE_ID.equals(item) ? 0.25
                    : BornInChaosCompat.PUMPKIN_STAFF_ID.equals(item) ? 0.15 : 0;
            if (amount != 0) {
                // The id embeds the item's namespace and path, so each item's compatibility
                // modifier has its own id.
                event.addModifier(ModAttributes.INFERNAL_FIRE_SPELL_POWER, new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath(
                                "somakespells",
                                "compat_infernal/" + item.getNamespace() + "/" + item.getPath()
                        ),
                                amount,
                                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                        ),
                        EquipmentSlotGroup.MAINHAND
                );
            }
        }
        applyBalanceOverride(event);
        // Remapping happens before the baseline is taken, so the baseline records the remapped
        // list.
        StaffHandCompat.remapStaffModifiers(event, EquipmentSlotGroup.MAINHAND);
        // The copy freezes the modifiers as they stand at HIGH priority, before handlers at lower
        // priorities change them.
        BASELINES.put(event, List.copyOf(event.getModifiers()));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void captureCurioBaseline(CurioAttributeModifierEvent event) {
        applyBalanceOverride(event);
        // Every curio entry is recorded with its slot group replaced by ANY, whatever group it
        // had.
        CURIO_BASELINES.put(event, event.getModifiers().entries().stream()
                .map(entry -> new ItemAttributeModifiers.Entry(
                        entry.getKey(), entry.getValue(), EquipmentSlotGroup.ANY
                ))
                .toList());
    }

    /**
     * An enabled balance override replaces the item's own modifiers on each attribute it sets: a
     * weapon's or staff's in the main hand, an armor piece's custom entry, or else its set's, in
     * the piece's slot. The values come from the balance configs, or on the client from the ones
     * the server synced. A set's key is the piece's id without its type, e.g.
     * somakespells:ceranium for somakespells:ceranium_helmet.
     */
    private static void applyBalanceOverride(ItemAttributeModifierEvent event) {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        boolean client = EffectiveSide.get().isClient();
        EquipmentSlotGroup slot = event.getItemStack().getItem() instanceof ArmorItem armor
                ? EquipmentSlotGroup.bySlot(armor.getType().getSlot())
                : EquipmentSlotGroup.MAINHAND;
        List<ItemAttributeModifiers.Entry> overrides = new ArrayList<>();
        BalanceOverride override = balanceOverride(overrides, slot, slot.getSerializedName());
        WeaponBalanceConfig.WeaponOverrideValues weapon = client
                ? WeaponBalanceClientState.getWeaponForItem(item)
                : WeaponBalanceConfig.getLocalWeaponOverride(item);
        if (weapon != null && weapon.enabled()) {
            weaponOverride(weapon, override);
        }
        MagicAttributeOverrideValues staff = client
                ? WeaponBalanceClientState.getStaffForItem(item)
                : StaffBalanceConfig.getLocalStaffOverride(item);
        if (staff != null && staff.enabled()) {
            magicOverride(staff, override);
        }
        if (event.getItemStack().getItem() instanceof ArmorItem armor) {
            ArmorBalanceConfig.DynamicArmorPieceValues piece = client
                    ? WeaponBalanceClientState.getCustomArmorForItem(item)
                    : ArmorBalanceConfig.getLocalCustomArmorPieceOverride(item);
            String setKey = item.toString().replaceFirst("_" + armor.getType().getName() + "$", "");
            ArmorBalanceConfig.ArmorSetOverrideValues set = client
                    ? WeaponBalanceClientState.getArmorForKey(setKey)
                    : ArmorBalanceConfig.getLocalArmorOverride(setKey);
            if (piece != null && piece.enabled()) {
                armorPieceOverride(piece, override);
            } else if (set != null && set.enabled()) {
                armorSetOverride(set, armor.getType(), override);
            }
        }
        if (overrides.isEmpty()) {
            return;
        }
        List<ItemAttributeModifiers.Entry> entries = new ArrayList<>(event.getModifiers());
        entries.removeIf(entry -> overrides.stream()
                .anyMatch(added -> added.attribute().value() == entry.attribute().value()));
        entries.addAll(overrides);
        event.clearModifiers();
        for (ItemAttributeModifiers.Entry entry : entries) {
            event.addModifier(entry.attribute(), entry.modifier(), entry.slot());
        }
    }

    /**
     * A spellbook's enabled override replaces its own curio modifiers on each attribute it sets.
     */
    private static void applyBalanceOverride(CurioAttributeModifierEvent event) {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        MagicAttributeOverrideValues book = EffectiveSide.get().isClient()
                ? WeaponBalanceClientState.getSpellbookForItem(item)
                : SpellbookBalanceConfig.getLocalSpellbookOverride(item);
        if (book == null || !book.enabled()) {
            return;
        }
        List<ItemAttributeModifiers.Entry> overrides = new ArrayList<>();
        magicOverride(book, balanceOverride(overrides, EquipmentSlotGroup.ANY,
                event.getSlotContext().identifier() + "/" + event.getSlotContext().index()));
        for (Map.Entry<Holder<Attribute>, AttributeModifier> entry
                : new ArrayList<>(event.getModifiers().entries())) {
            if (overrides.stream()
                    .anyMatch(added -> added.attribute().value() == entry.getKey().value())) {
                event.removeModifier(entry.getKey(), entry.getValue());
            }
        }
        for (ItemAttributeModifiers.Entry entry : overrides) {
            event.addModifier(entry.attribute(), entry.modifier());
        }
    }

    /**
     * Takes one value of an override: whether it is set, its attribute (null when that attribute's
     * mod is absent), the amount and how the amount applies.
     */
    private interface BalanceOverride {
        void set(boolean set, Holder<Attribute> attribute, double amount,
                AttributeModifier.Operation operation);
    }

    /**
     * Collects each set value as an entry in the slot. The id names the slot context and the
     * attribute, e.g. somakespells:balance/head/minecraft/generic.armor.
     */
    private static BalanceOverride balanceOverride(List<ItemAttributeModifiers.Entry> overrides,
            EquipmentSlotGroup slot, String context) {
        return (set, attribute, amount, operation) -> {
            if (!set || attribute == null) {
                return;
            }
            ResourceLocation key = BuiltInRegistries.ATTRIBUTE.getKey(attribute.value());
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("somakespells",
                    "balance/" + context + "/" + key.getNamespace() + "/" + key.getPath());
            overrides.add(new ItemAttributeModifiers.Entry(attribute,
                    new AttributeModifier(id, amount, operation), slot));
        };
    }

    /**
     * For the attribute no compat class looks up (geo): null when unregistered.
     */
    private static Holder<Attribute> compatAttribute(ResourceLocation id) {
        return BuiltInRegistries.ATTRIBUTE.getHolder(id).orElse(null);
    }

    /**
     * Damage, speed and reach are final values, so the player's base of 1, 4 and 3 is taken off.
     */
    private static void weaponOverride(WeaponBalanceConfig.WeaponOverrideValues values,
            BalanceOverride override) {
        override.set(true, Attributes.ATTACK_DAMAGE, values.attackDamage() - 1.0D,
                AttributeModifier.Operation.ADD_VALUE);
        override.set(true, Attributes.ATTACK_SPEED, values.attackSpeed() - 4.0D,
                AttributeModifier.Operation.ADD_VALUE);
        override.set(true, Attributes.ENTITY_INTERACTION_RANGE,
                values.entityInteractionRange() - 3.0D, AttributeModifier.Operation.ADD_VALUE);
        override.set(values.overrideInfernalFireSpellPower() && BornInChaosCompat.isLoaded(),
                ModAttributes.INFERNAL_FIRE_SPELL_POWER, values.infernalFireSpellPower(),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER,
                values.fireSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER,
                values.iceSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER,
                values.lightningSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER,
                values.enderSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER,
                values.bloodSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER,
                values.natureSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSpiritSpellPower(),
                MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrNull(),
                values.spiritSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSymmetrySpellPower(),
                MagicFromTheEastCompat.getSymmetrySpellPowerAttributeOrNull(),
                values.symmetrySpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideAquaSpellPower(), ModAttributes.AQUA_SPELL_POWER,
                values.aquaSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSpellResist(), AttributeRegistry.SPELL_RESIST,
                values.spellResist(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER,
                values.holySpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEldritchSpellPower(), AttributeRegistry.ELDRITCH_SPELL_POWER,
                values.eldritchSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSoundSpellPower(),
                TunesCompat.getMelodySpellPowerAttribute().orElse(null),
                values.soundSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideGeoSpellPower(), compatAttribute(GEO_SPELL_POWER_ID),
                values.geoSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER,
                values.evocationSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    /**
     * A set applies as a custom piece would, with the set's armor value for the piece's type.
     */
    private static void armorSetOverride(ArmorBalanceConfig.ArmorSetOverrideValues values,
            ArmorItem.Type type, BalanceOverride override) {
        double armor = switch (type) {
            case HELMET -> values.armorHelmet();
            case CHESTPLATE -> values.armorChestplate();
            case LEGGINGS -> values.armorLeggings();
            default -> values.armorBoots();
        };
        armorPieceOverride(new ArmorBalanceConfig.DynamicArmorPieceValues(values.enabled(),
                values.overrideArmor(), armor,
                values.overrideArmorToughness(), values.armorToughness(),
                values.overrideMaxMana(), values.maxMana(),
                values.overrideSpellPower(), values.spellPower(),
                values.overrideFireSpellPower(), values.fireSpellPower(),
                values.overrideIceSpellPower(), values.iceSpellPower(),
                values.overrideLightningSpellPower(), values.lightningSpellPower(),
                values.overrideEnderSpellPower(), values.enderSpellPower(),
                values.overrideBloodSpellPower(), values.bloodSpellPower(),
                values.overrideNatureSpellPower(), values.natureSpellPower(),
                values.overrideSpiritSpellPower(), values.spiritSpellPower(),
                values.overrideSymmetrySpellPower(), values.symmetrySpellPower(),
                values.overrideAquaSpellPower(), values.aquaSpellPower(),
                values.overrideHolySpellPower(), values.holySpellPower(),
                values.overrideEvocationSpellPower(), values.evocationSpellPower(),
                values.overrideSoundSpellPower(), values.soundSpellPower(),
                values.overrideGeoSpellPower(), values.geoSpellPower()), override);
    }

    private static void armorPieceOverride(ArmorBalanceConfig.DynamicArmorPieceValues values,
            BalanceOverride override) {
        override.set(values.overrideArmor(), Attributes.ARMOR, values.armorValue(),
                AttributeModifier.Operation.ADD_VALUE);
        override.set(values.overrideArmorToughness(), Attributes.ARMOR_TOUGHNESS,
                values.armorToughness(), AttributeModifier.Operation.ADD_VALUE);
        override.set(values.overrideMaxMana(), AttributeRegistry.MAX_MANA, values.maxMana(),
                AttributeModifier.Operation.ADD_VALUE);
        override.set(values.overrideSpellPower(), AttributeRegistry.SPELL_POWER,
                values.spellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER,
                values.fireSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER,
                values.iceSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER,
                values.lightningSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER,
                values.enderSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER,
                values.bloodSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER,
                values.natureSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSpiritSpellPower(),
                MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrNull(),
                values.spiritSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSymmetrySpellPower(),
                MagicFromTheEastCompat.getSymmetrySpellPowerAttributeOrNull(),
                values.symmetrySpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideAquaSpellPower(), ModAttributes.AQUA_SPELL_POWER,
                values.aquaSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER,
                values.holySpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER,
                values.evocationSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSoundSpellPower(),
                TunesCompat.getMelodySpellPowerAttribute().orElse(null),
                values.soundSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideGeoSpellPower(), compatAttribute(GEO_SPELL_POWER_ID),
                values.geoSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    /**
     * Spellbooks and staffs: mana is flat and the rest multiplies the base, as on the items
     * themselves; damage, speed and reach are final values, as for weapons.
     */
    private static void magicOverride(MagicAttributeOverrideValues values,
            BalanceOverride override) {
        override.set(values.overrideMaxMana(), AttributeRegistry.MAX_MANA, values.maxMana(),
                AttributeModifier.Operation.ADD_VALUE);
        override.set(values.overrideManaRegen(), AttributeRegistry.MANA_REGEN,
                values.manaRegen(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSpellPower(), AttributeRegistry.SPELL_POWER,
                values.spellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideCastTimeReduction(), AttributeRegistry.CAST_TIME_REDUCTION,
                values.castTimeReduction(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideCooldownReduction(), AttributeRegistry.COOLDOWN_REDUCTION,
                values.cooldownReduction(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSpellResist(), AttributeRegistry.SPELL_RESIST,
                values.spellResist(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSummonDamage(), AttributeRegistry.SUMMON_DAMAGE,
                values.summonDamage(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER,
                values.fireSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER,
                values.iceSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER,
                values.lightningSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER,
                values.enderSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER,
                values.bloodSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER,
                values.natureSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER,
                values.holySpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER,
                values.evocationSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideEldritchSpellPower(), AttributeRegistry.ELDRITCH_SPELL_POWER,
                values.eldritchSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideAquaSpellPower(), ModAttributes.AQUA_SPELL_POWER,
                values.aquaSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSpiritSpellPower(),
                MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrNull(),
                values.spiritSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSymmetrySpellPower(),
                MagicFromTheEastCompat.getSymmetrySpellPowerAttributeOrNull(),
                values.symmetrySpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideSoundSpellPower(),
                TunesCompat.getMelodySpellPowerAttribute().orElse(null),
                values.soundSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideGeoSpellPower(), compatAttribute(GEO_SPELL_POWER_ID),
                values.geoSpellPower(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        override.set(values.overrideAttackDamage(), Attributes.ATTACK_DAMAGE,
                values.attackDamage() - 1.0D, AttributeModifier.Operation.ADD_VALUE);
        override.set(values.overrideAttackSpeed(), Attributes.ATTACK_SPEED,
                values.attackSpeed() - 4.0D, AttributeModifier.Operation.ADD_VALUE);
        override.set(values.overrideEntityInteractionRange(), Attributes.ENTITY_INTERACTION_RANGE,
                values.entityInteractionRange() - 3.0D, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Precedence: a preview snapshot always wins. Next, on the client, the synced snapshot is
     * used, or EMPTY if none has arrived. Otherwise the server's own snapshot is used.
     */
    public static EquipmentRuleSnapshot effectiveSnapshot() {
        EquipmentRuleSnapshot preview = EquipmentRulesLifecycle.previewSnapshot();
        if (preview != null) {
            return preview;
        }
        if (EffectiveSide.get().isClient()) {
            EquipmentRuleSnapshot synced = EquipmentRuleManager.clientSnapshot();
            return synced != null ? synced : EquipmentRuleSnapshot.EMPTY;
        }
        return EquipmentRuleManager.snapshot();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void modifyItemAttributes(ItemAttributeModifierEvent event) {
        // remove both fetches and frees the baseline, so each one is used once; the one-argument
        // remap then runs on the list after the rules have applied.
        EquipmentRuleEngine.apply(event, effectiveSnapshot(), BASELINES.remove(event));
        StaffHandCompat.remapStaffModifiers(event);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void modifyCurioAttributes(CurioAttributeModifierEvent event) {
        EquipmentRuleEngine.apply(event, effectiveSnapshot(), CURIO_BASELINES.remove(event));
    }

    @EventBusSubscriber(modid = "somakespells", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static class ClientEvents {
        @SubscribeEvent
        public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clears the synced rule state so it does not carry over into the next server joined.
            EquipmentRulesLifecycle.clearClientState();
        }
    }
}
