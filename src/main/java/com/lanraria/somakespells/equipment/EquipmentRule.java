/*
 * Describes one data-driven rule that edits an item's attribute modifiers, for either ordinary
 * equipment or Curios slots. A Selector picks the items and slots. The Mode and the two removal
 * lists say which existing modifiers go, and AttributeChange entries say what is added. Compact
 * constructors null-check the required fields and pass every list through List.copyOf, so the
 * stored lists are unmodifiable and reject null elements. showInListings is a nullable Boolean,
 * where null leaves the choice to other rules.
 */
package com.lanraria.somakespells.equipment;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record EquipmentRule(ResourceLocation id, int priority, String source, Selector selector, Mode mode,
                            boolean preserveUpgrades, List<ResourceLocation> remove,
                            List<AttributeChange> attributes, Target target, Boolean showInListings,
                            List<ResourceLocation> removeAttributes) {
    public enum Mode { PATCH, REBUILD }
    public enum Action { REPLACE, ADD }
    public enum Target { EQUIPMENT, CURIOS }

    public record Selector(List<ResourceLocation> items, List<ResourceLocation> tags, String namespace, String prefix,
                           List<EquipmentSlotGroup> slots, List<String> curiosSlots) {
        public Selector {
            items = List.copyOf(items); tags = List.copyOf(tags); Objects.requireNonNull(namespace); Objects.requireNonNull(prefix);
            slots = List.copyOf(slots); curiosSlots = List.copyOf(curiosSlots);
        }
        /**
         * An empty slot list matches every group. Otherwise a group only has to share one concrete
         * slot with a listed group, so a selector listing ARMOR includes HEAD.
         */
        public boolean includes(EquipmentSlotGroup slot) { return slots.isEmpty() || slots.stream().anyMatch(selected -> overlaps(selected, slot)); }
        public static boolean overlaps(EquipmentSlotGroup left, EquipmentSlotGroup right) {
            for (EquipmentSlot slot : EquipmentSlot.values()) if (left.test(slot) && right.test(slot)) return true;
            return false;
        }
    }
    public record AttributeChange(ResourceLocation attribute, ResourceLocation id, Action action,
                                  AttributeModifier.Operation operation, double value, EquipmentSlotGroup slot) {
        public AttributeChange {
            Objects.requireNonNull(attribute); Objects.requireNonNull(id); Objects.requireNonNull(action); Objects.requireNonNull(operation);
            // NaN and infinite amounts are rejected. slot stays nullable, and the engine picks a
            // default slot when it is null.
            if (!Double.isFinite(value)) throw new IllegalArgumentException("Attribute value must be finite");
        }
    }
    public EquipmentRule {
        Objects.requireNonNull(id); Objects.requireNonNull(source); Objects.requireNonNull(selector); Objects.requireNonNull(mode); Objects.requireNonNull(target);
        remove = List.copyOf(remove); attributes = List.copyOf(attributes); removeAttributes = List.copyOf(removeAttributes);
    }
}
