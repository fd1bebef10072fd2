/*
 * Rewrites an item's attribute modifiers from the rules in a snapshot, for both vanilla equipment
 * events and Curios events. Each apply overload keeps only the matching rules for its target,
 * copies the event's modifiers into a mutable list, runs evaluate, and then writes the edited list
 * back over the event. evaluate first separates Iron's Spellbooks upgrade bonuses from the base
 * modifiers using a baseline, which is required when the stack has upgrades. It then applies each
 * rule's removals and attribute changes per slot scope, and re-adds the carried upgrade bonuses
 * last. Generated ids embed the slot name, or the curio slot and index, so the same change on
 * different slots gets distinct ids.
 */
package com.lanraria.somakespells.equipment;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

public final class EquipmentRuleEngine {
    private EquipmentRuleEngine() {}

    /**
     * Stream filtering keeps the snapshot's order. That order matters, because later rules win in
     * showInListings and evaluate applies rules in sequence.
     */
    public static List<EquipmentRule> matchingRules(ItemStack stack, EquipmentRuleSnapshot snapshot) {
        return snapshot.rules().stream().filter(rule -> matches(stack, rule.selector())).toList();
    }

    /**
     * The last matching rule with a non-null value wins. For example, rules giving true, null,
     * false return false, and the result is null when no rule sets a value.
     */
    public static Boolean showInListings(ItemStack stack, EquipmentRuleSnapshot snapshot) {
        Boolean result = null;
        for (EquipmentRule rule : matchingRules(stack, snapshot)) if (rule.showInListings() != null) result = rule.showInListings();
        return result;
    }

    /**
     * All four criteria must pass, and an empty list or empty string passes its own criterion. Any
     * single listed tag is enough. With namespace "foo" and prefix "staff_", foo:staff_fire
     * matches but foo:fire_staff does not.
     */
    private static boolean matches(ItemStack stack, EquipmentRule.Selector selector) {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return (selector.items().isEmpty() || selector.items().contains(item))
                && (selector.tags().isEmpty() || selector.tags().stream().anyMatch(tag -> stack.is(TagKey.create(Registries.ITEM, tag))))
                && (selector.namespace().isEmpty() || selector.namespace().equals(item.getNamespace()))
                && (selector.prefix().isEmpty() || item.getPath().startsWith(selector.prefix()));
    }

    /**
     * Without a baseline, evaluate throws IllegalStateException for any stack that carries
     * upgrades.
     */
    public static int apply(ItemAttributeModifierEvent event, EquipmentRuleSnapshot snapshot) {
        return apply(event, snapshot, null);
    }

    public static int apply(ItemAttributeModifierEvent event, EquipmentRuleSnapshot snapshot,
                            List<ItemAttributeModifiers.Entry> baseline) {
        List<EquipmentRule> rules = matchingRules(event.getItemStack(), snapshot).stream()
                .filter(rule -> rule.target() == EquipmentRule.Target.EQUIPMENT).toList();
        // The event is untouched only when there are no rules and no upgrades. With upgrades, the
        // modifiers are rebuilt even when zero rules match. The return value is the number of
        // rules applied.
        if (rules.isEmpty() && UpgradeData.getUpgradeData(event.getItemStack()).upgrades().isEmpty()) return 0;
        List<ItemAttributeModifiers.Entry> entries = new ArrayList<>(event.getModifiers());
        evaluate(entries, rules, event.getItemStack(), null, "", baseline);
        // Clearing and re-adding makes entries that evaluate removed disappear from the event. The
        // event's final modifiers follow the edited list.
        event.clearModifiers();
        for (ItemAttributeModifiers.Entry entry : entries) event.addModifier(entry.attribute(), entry.modifier(), entry.slot());
        return rules.size();
    }

    public static int apply(CurioAttributeModifierEvent event, EquipmentRuleSnapshot snapshot) {
        return apply(event, snapshot, null);
    }

    public static int apply(CurioAttributeModifierEvent event, EquipmentRuleSnapshot snapshot,
                            List<ItemAttributeModifiers.Entry> baseline) {
        String slot = event.getSlotContext().identifier();
        List<EquipmentRule> rules = matchingRules(event.getItemStack(), snapshot).stream()
                .filter(rule -> rule.target() == EquipmentRule.Target.CURIOS)
                .filter(rule -> rule.selector().curiosSlots().isEmpty() || rule.selector().curiosSlots().contains(slot)).toList();
        if (rules.isEmpty() && UpgradeData.getUpgradeData(event.getItemStack()).upgrades().isEmpty()) return 0;
        List<ItemAttributeModifiers.Entry> entries = new ArrayList<>();
        // Curios modifiers carry no slot group, so each is wrapped with ANY to fit the shared
        // entry form. The group is dropped again when written back.
        event.getModifiers().forEach((attribute, modifier) -> entries.add(new ItemAttributeModifiers.Entry(attribute, modifier, EquipmentSlotGroup.ANY)));
        // The index suffix separates identical curio slots. For example, slot "ring", index 0 and
        // change id foo:bar give somakespells:equipment/ring/0/foo/bar.
        evaluate(entries, rules, event.getItemStack(), slot, "/" + event.getSlotContext().index(), baseline);
        // The entries are copied first so that removing modifiers does not alter the collection
        // being iterated.
        for (Map.Entry<Holder<Attribute>, AttributeModifier> entry : new ArrayList<>(event.getModifiers().entries())) event.removeModifier(entry.getKey(), entry.getValue());
        for (ItemAttributeModifiers.Entry entry : entries) event.addModifier(entry.attribute(), entry.modifier());
        return rules.size();
    }

    private static void evaluate(List<ItemAttributeModifiers.Entry> entries, List<EquipmentRule> rules, ItemStack stack,
                                 String curiosSlot, String contextSuffix,
                                 List<ItemAttributeModifiers.Entry> baseline) {
        UpgradeData upgradeData = UpgradeData.getUpgradeData(stack);
        if (baseline == null && !upgradeData.upgrades().isEmpty())
            throw new IllegalStateException("Equipment rules require a pre-Iron's baseline for upgraded stacks");
        // rebuildUpgrades also replaces the contents of entries with the plan's base modifiers.
        // Rules therefore work on modifiers without upgrade bonuses, and the bonuses are held
        // aside in upgrades.
        List<ItemAttributeModifiers.Entry> upgrades = baseline == null
                ? new ArrayList<>()
                : rebuildUpgrades(entries, baseline, upgradeData, curiosSlot);
        for (EquipmentRule rule : rules) {
            // A rule without slots uses a single ANY scope, so REBUILD then clears every modifier.
            List<EquipmentSlotGroup> scopes = rule.selector().slots().isEmpty() ? List.of(EquipmentSlotGroup.ANY) : rule.selector().slots();
            for (EquipmentSlotGroup scope : scopes) {
                if (rule.mode() == EquipmentRule.Mode.REBUILD) removeInSlots(entries, entry -> true, scope);
                // An id matches either as written or in its scoped form for the entry's own slot
                // context. This lets a rule name an id generated by an earlier rule by its
                // unscoped id. removeAttributes drops every modifier of a listed attribute, and
                // entries that span wider groups are split by removeInSlots.
                removeInSlots(entries, entry -> rule.remove().contains(entry.modifier().id())
                        || rule.remove().stream().anyMatch(removedId -> entry.modifier().id().equals(scopedId(removedId,
                            curiosSlot == null ? entry.slot().getSerializedName() : curiosSlot + contextSuffix)))
                        || entry.attribute().unwrapKey().map(key -> rule.removeAttributes().contains(key.location())).orElse(false), scope);
            }
            // After each rule, the carried upgrade list is passed through
            // EquipmentUpgradePlan.preserve with the rule's flag and slot list. It is converted to
            // the numeric Modifier form and back around that call.
            upgrades = EquipmentUpgradePlan.preserve(upgrades.stream().map(EquipmentRuleEngine::numeric).toList(),
                    rule.preserveUpgrades(), rule.selector().slots()).stream().map(EquipmentRuleEngine::entry).toList();
            for (EquipmentRule.AttributeChange change : rule.attributes()) {
                // The slot is resolved in this order: an explicit slot, then ANY in a Curios
                // context, then an armor item's own slot, and otherwise MAINHAND. A chestplate
                // change without a slot therefore lands on the CHEST group.
                EquipmentSlotGroup resolvedSlot = change.slot() != null ? change.slot() : curiosSlot != null
                        ? EquipmentSlotGroup.ANY
                        : stack.getItem() instanceof ArmorItem armor ? EquipmentSlotGroup.bySlot(armor.getType().getSlot()) : EquipmentSlotGroup.MAINHAND;
                if (!rule.selector().includes(resolvedSlot)) continue;
                // For example, change id foo:bar on MAINHAND becomes
                // somakespells:equipment/mainhand/foo/bar.
                ResourceLocation outputId = scopedId(change.id(), curiosSlot == null ? resolvedSlot.getSerializedName() : curiosSlot + contextSuffix);
                // Attribute ids are expected to be checked before a snapshot is built. An unknown
                // id fails here instead of being skipped.
                Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(change.attribute())
                        .orElseThrow(() -> new IllegalStateException("Unvalidated attribute " + change.attribute()));
                // REPLACE removes every modifier of this attribute that overlaps the resolved
                // slot. Slots of wider groups outside that slot survive as fragments.
                if (change.action() == EquipmentRule.Action.REPLACE) removeInSlots(entries, entry -> entry.attribute().equals(attribute), resolvedSlot);
                // A modifier with the same attribute and id is not added twice, whatever its slot,
                // so duplicate changes do not stack.
                boolean exists = entries.stream().anyMatch(entry -> entry.attribute().equals(attribute) && entry.modifier().id().equals(outputId));
                if (!exists) entries.add(new ItemAttributeModifiers.Entry(attribute, new AttributeModifier(outputId, change.value(), change.operation()), resolvedSlot));
            }
        }
        for (ItemAttributeModifiers.Entry upgrade : upgrades) {
            // Curios upgrade ids get the same slot-and-index scoping as rule changes. Equipment
            // upgrades keep the id from the plan.
            ResourceLocation id = curiosSlot == null ? upgrade.modifier().id() : scopedId(upgrade.modifier().id(), curiosSlot + contextSuffix);
            restoreUpgrade(entries, new ItemAttributeModifiers.Entry(upgrade.attribute(), new AttributeModifier(id,
                    upgrade.modifier().amount(), upgrade.modifier().operation()), upgrade.slot()));
        }
    }

    /**
     * For example, id foo:bar with context "chest" gives somakespells:equipment/chest/foo/bar.
     */
    private static ResourceLocation scopedId(ResourceLocation id, String context) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "equipment/" + context + "/" + id.getNamespace() + "/" + id.getPath());
    }

    /**
     * Builds one plan upgrade per orb type, with the orb count as its level, and normalizes the
     * current entries against the baseline for the upgraded slot. It empties and refills the
     * caller's entries list in place with the plan's base modifiers and returns the bonuses
     * separately.
     */
    static List<ItemAttributeModifiers.Entry> rebuildUpgrades(List<ItemAttributeModifiers.Entry> entries,
                                                              List<ItemAttributeModifiers.Entry> baseline,
                                                              UpgradeData data, String curiosSlot) {
        List<EquipmentUpgradePlan.Upgrade<Holder<Attribute>>> upgrades = new ArrayList<>();
        for (Map.Entry<Holder<UpgradeOrbType>, Integer> upgrade : data.upgrades().entrySet()) {
            Optional<ResourceKey<UpgradeOrbType>> key = upgrade.getKey().unwrapKey();
            // The registry key location is used as the upgrade id, so a holder without a key
            // cannot be represented and is skipped.
            if (key.isEmpty()) continue;
            UpgradeOrbType type = upgrade.getKey().value();
            upgrades.add(new EquipmentUpgradePlan.Upgrade<>(type.attribute(), key.get().location(),
                    type.operation(), type.amount(), upgrade.getValue()));
        }
        EquipmentUpgradePlan.Plan<Holder<Attribute>> plan = EquipmentUpgradePlan.normalize(entries.stream().map(EquipmentRuleEngine::numeric).toList(),
                baseline.stream().map(EquipmentRuleEngine::numeric).toList(), upgrades, data.getUpgradedSlot(), curiosSlot);
        entries.clear();
        plan.base().stream().map(EquipmentRuleEngine::entry).forEach(entries::add);
        return plan.bonuses().stream().map(EquipmentRuleEngine::entry).toList();
    }

    /**
     * numeric and entry convert between vanilla entries and the plan's Modifier form, keeping
     * attribute, id, operation, amount and slot.
     */
    private static EquipmentUpgradePlan.Modifier<Holder<Attribute>> numeric(ItemAttributeModifiers.Entry entry) {
        return new EquipmentUpgradePlan.Modifier<>(entry.attribute(), entry.modifier().id(),
                entry.modifier().operation(), entry.modifier().amount(), entry.slot());
    }

    private static ItemAttributeModifiers.Entry entry(EquipmentUpgradePlan.Modifier<Holder<Attribute>> modifier) {
        return new ItemAttributeModifiers.Entry(modifier.attribute(), new AttributeModifier(modifier.id(),
                modifier.amount(), modifier.operation()), modifier.slot());
    }

    /**
     * Removes each entry that matches the predicate and overlaps slot. The part of its group
     * outside slot is kept as one fragment per concrete slot. For example, removing MAINHAND from
     * a HAND entry with id a:b leaves one OFFHAND entry with id
     * somakespells:equipment_fragment/a/b/offhand and the same amount.
     */
    static void removeInSlots(List<ItemAttributeModifiers.Entry> entries,
                                      Predicate<ItemAttributeModifiers.Entry> predicate,
                                      EquipmentSlotGroup slot) {
        List<ItemAttributeModifiers.Entry> fragments = new ArrayList<>();
        entries.removeIf(entry -> {
            if (!predicate.test(entry) || !EquipmentRule.Selector.overlaps(entry.slot(), slot)) return false;
            // Keep the modifier on the slots of its group that lie outside the removed group
            for (EquipmentSlot concrete : remainingSlots(entry.slot(), slot)) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("somakespells",
                        "equipment_fragment/" + entry.modifier().id().getNamespace() + "/"
                                + entry.modifier().id().getPath() + "/" + concrete.getName());
                fragments.add(new ItemAttributeModifiers.Entry(entry.attribute(),
                        new AttributeModifier(id, entry.modifier().amount(), entry.modifier().operation()),
                        EquipmentSlotGroup.bySlot(concrete)));
            }
            return true;
        });
        // Fragments are collected and added after removeIf, because adding during it would alter
        // the list being iterated. They are not tested against the predicate again.
        entries.addAll(fragments);
    }

    static List<EquipmentSlot> remainingSlots(EquipmentSlotGroup original, EquipmentSlotGroup removed) {
        return Arrays.stream(EquipmentSlot.values()).filter(slot -> original.test(slot) && !removed.test(slot)).toList();
    }

    /**
     * Merges an upgrade bonus into the first entry with the same attribute and id. When operation
     * and slot also match, the amounts are summed, so 2.0 plus an upgrade of 1.0 becomes 3.0.
     * Otherwise the bonus is added beside it under an equipment_preserved id built from the path
     * alone. With no entry of that attribute and id, the bonus is appended unchanged.
     */
    private static void restoreUpgrade(List<ItemAttributeModifiers.Entry> entries,
                                       ItemAttributeModifiers.Entry upgrade) {
        for (int i = 0; i < entries.size(); i++) {
            ItemAttributeModifiers.Entry entry = entries.get(i);
            if (!entry.attribute().equals(upgrade.attribute()) || !entry.modifier().id().equals(upgrade.modifier().id())) continue;
            if (entry.modifier().operation() == upgrade.modifier().operation() && entry.slot() == upgrade.slot()) {
                entries.set(i, new ItemAttributeModifiers.Entry(entry.attribute(), new AttributeModifier(entry.modifier().id(),
                        entry.modifier().amount() + upgrade.modifier().amount(), entry.modifier().operation()), entry.slot()));
            } else {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("somakespells",
                        "equipment_preserved/" + upgrade.modifier().id().getPath());
                entries.add(new ItemAttributeModifiers.Entry(upgrade.attribute(),
                        new AttributeModifier(id, upgrade.modifier().amount(), upgrade.modifier().operation()), upgrade.slot()));
            }
            // Only the first entry with that attribute and id is considered.
            return;
        }
        entries.add(upgrade);
    }
}
