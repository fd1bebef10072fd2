/*
 * Places a staff's attribute modifiers on the right hand. isStaff matches StaffItem, or compat
 * items by registry key when their mod is loaded. createStaffAttributeBuilder fills in missing
 * main-hand combat stats for an item's defaults. remapStaffModifiers rewrites modifiers in an
 * ItemAttributeModifierEvent: attack damage, attack speed and entity interaction range always land
 * in the main hand, and other hand modifiers move to the staff slot. The staff slot is the offhand
 * only when EquipmentRulesLifecycle.staffOffhandEnabled() is true.
 */
package com.lanraria.somakespells.util;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.server.EquipmentRulesLifecycle;

import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public final class StaffHandCompat {
    private static final EquipmentSlotGroup DEFAULT_STAFF_SLOT = EquipmentSlotGroup.MAINHAND;
    private static final EquipmentSlotGroup LEGACY_STAFF_SLOT = EquipmentSlotGroup.OFFHAND;
    private static final double DEFAULT_STAFF_ATTACK_DAMAGE = 5.0D;
    private static final double DEFAULT_STAFF_ATTACK_SPEED = -2.4D;
    private static final double DEFAULT_STAFF_ENTITY_INTERACTION_RANGE = 0.0D;
    /**
     * Both ids sit in the default minecraft namespace and mark the fallback damage and speed
     * modifiers added by createStaffAttributeBuilder.
     */
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private StaffHandCompat() {}

    public static EquipmentSlotGroup getConfiguredStaffSlot() {
        return EquipmentRulesLifecycle.staffOffhandEnabled() ? LEGACY_STAFF_SLOT : DEFAULT_STAFF_SLOT;
    }

    /**
     * The stack is not consulted, so the result always equals getConfiguredStaffSlot().
     */
    public static EquipmentSlotGroup getPreferredStaffSlot(ItemStack stack) {
        return getConfiguredStaffSlot();
    }

    /**
     * Always the main hand whatever the offhand setting, matching where shouldStayInMainHand puts
     * combat attributes.
     */
    public static EquipmentSlotGroup getBaseCombatSlot() {
        return DEFAULT_STAFF_SLOT;
    }

    /**
     * Each isLoaded check comes first, so a compat lookup runs only when its mod is present.
     */
    public static boolean isStaff(ItemStack stack) {
        return stack.getItem() instanceof StaffItem
                || (BornInChaosCompat.isLoaded() && BornInChaosCompat.isCompatStaff(BuiltInRegistries.ITEM.getKey(stack.getItem())))
                || (LegendaryMonstersCompat.isLoaded() && LegendaryMonstersCompat.isCompatStaff(BuiltInRegistries.ITEM.getKey(stack.getItem())));
    }

    public static ItemAttributeModifiers.Builder createStaffAttributeBuilder(ItemAttributeModifiers baseModifiers,
                                                                             ResourceLocation rangeModifierId) {
        return createStaffAttributeBuilder(
                baseModifiers,
                rangeModifierId,
                DEFAULT_STAFF_ATTACK_DAMAGE,
                DEFAULT_STAFF_ATTACK_SPEED,
                DEFAULT_STAFF_ENTITY_INTERACTION_RANGE
        );
    }

    /**
     * Copies every base entry unchanged, then adds a main-hand ADD_VALUE modifier for each combat
     * attribute the base lacks in MAINHAND. A base attack damage entry in HAND or OFFHAND does not
     * count, so the fallback is still added. For example, base modifiers holding only main-hand
     * attack damage gain attack speed -2.4 and range 0.0 under the short overload's defaults.
     */
    public static ItemAttributeModifiers.Builder createStaffAttributeBuilder(ItemAttributeModifiers baseModifiers,
                                                                             ResourceLocation rangeModifierId,
                                                                             double attackDamage,
                                                                             double attackSpeed,
                                                                             double entityInteractionRange) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        boolean hasAttackDamage = false;
        boolean hasAttackSpeed = false;
        boolean hasRange = false;

        for (ItemAttributeModifiers.Entry entry : baseModifiers.modifiers()) {
            builder.add(entry.attribute(), entry.modifier(), entry.slot());
            if (entry.slot() != DEFAULT_STAFF_SLOT) {
                continue;
            }
            if (entry.attribute().equals(Attributes.ATTACK_DAMAGE)) {
                hasAttackDamage = true;
            } else if (entry.attribute().equals(Attributes.ATTACK_SPEED)) {
                hasAttackSpeed = true;
            } else if (entry.attribute().equals(Attributes.ENTITY_INTERACTION_RANGE)) {
                hasRange = true;
            }
        }

        if (!hasAttackDamage) {
            builder.add(
                    Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage, AttributeModifier.Operation.ADD_VALUE),
                    DEFAULT_STAFF_SLOT
            );
        }
        if (!hasAttackSpeed) {
            builder.add(
                    Attributes.ATTACK_SPEED,
                    new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE),
                    DEFAULT_STAFF_SLOT
            );
        }
        // The range fallback takes the caller's rangeModifierId. With the default 0.0 it adds no
        // reach but still fills the main-hand range entry.
        if (!hasRange) {
            builder.add(
                    Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(rangeModifierId, entityInteractionRange, AttributeModifier.Operation.ADD_VALUE),
                    DEFAULT_STAFF_SLOT
            );
        }

        return builder;
    }

    public static void remapStaffModifiers(ItemAttributeModifierEvent event) {
        remapStaffModifiers(event, getPreferredStaffSlot(event.getItemStack()));
    }

    public static void remapStaffModifiers(ItemAttributeModifierEvent event, EquipmentSlotGroup preferredStaffSlot) {
        if (!isStaff(event.getItemStack())) {
            return;
        }

        // Entries are collected first and changed in a second pass, so the event's modifier list
        // isn't altered while it is being iterated.
        List<ItemAttributeModifiers.Entry> entriesToMove = new ArrayList<>();
        for (ItemAttributeModifiers.Entry entry : event.getModifiers()) {
            // A combat modifier in OFFHAND or HAND moves to MAINHAND. One already in MAINHAND, and
            // any modifier outside the hand slots, stays where it is.
            EquipmentSlotGroup normalizedSlot = normalizeStaffSlot(
                    entry.slot(),
                    preferredStaffSlot,
                    shouldStayInMainHand(entry.attribute())
            );
            // Non-combat modifiers already in the staff slot are still re-added so their ids get the staff prefix
            if (normalizedSlot != entry.slot() || (!shouldStayInMainHand(entry.attribute()) && entry.slot() == preferredStaffSlot)) {
                entriesToMove.add(entry);
            }
        }

        for (ItemAttributeModifiers.Entry entry : entriesToMove) {
            Holder<Attribute> attribute = entry.attribute();
            AttributeModifier modifier = entry.modifier();
            // Removal goes by attribute and id, so the old entry is gone before its replacement is
            // added. Combat modifiers keep their id, and others get one under
            // somakespells:staff_hand/<slot>/.
            event.removeModifier(attribute, modifier.id());

            AttributeModifier adjustedModifier = modifier;
            if (!shouldStayInMainHand(attribute)) {
                adjustedModifier = new AttributeModifier(
                        staffModifierId(modifier.id(), preferredStaffSlot),
                        modifier.amount(),
                        modifier.operation()
                );
            }

            event.addModifier(
                    attribute,
                    adjustedModifier,
                    normalizeStaffSlot(entry.slot(), preferredStaffSlot, shouldStayInMainHand(attribute))
            );
        }
    }

    /**
     * Only MAINHAND, OFFHAND and HAND are remapped, and armor, ANY and other groups come back as
     * given. A non-combat HAND modifier with offhand staffs becomes OFFHAND only.
     */
    static EquipmentSlotGroup normalizeStaffSlot(EquipmentSlotGroup originalSlot,
                                                 EquipmentSlotGroup preferredStaffSlot,
                                                 boolean keepInMainHand) {
        if (originalSlot != EquipmentSlotGroup.MAINHAND
                && originalSlot != EquipmentSlotGroup.OFFHAND
                && originalSlot != EquipmentSlotGroup.HAND) {
            return originalSlot;
        }
        return keepInMainHand ? EquipmentSlotGroup.MAINHAND : preferredStaffSlot;
    }

    /**
     * Builds somakespells:staff_hand/<slot>/<namespace>/<path>. For example, ns:path with OFFHAND
     * gives somakespells:staff_hand/offhand/ns/path.
     */
    static ResourceLocation staffModifierId(ResourceLocation originalId, EquipmentSlotGroup slot) {
        String prefix = "staff_hand/";
        String targetPrefix = prefix + slot.getSerializedName() + "/";
        // An id this method already made has its slot segment swapped rather than wrapped again.
        // somakespells:staff_hand/mainhand/ns/path with OFFHAND becomes
        // somakespells:staff_hand/offhand/ns/path, so repeated remapping keeps ids stable.
        if (originalId.getNamespace().equals("somakespells") && originalId.getPath().startsWith(prefix)) {
            String path = originalId.getPath();
            int nextSlash = path.indexOf('/', prefix.length());
            // With no slash after the prefix, as in somakespells:staff_hand/x, the id falls
            // through and is wrapped whole.
            if (nextSlash >= 0) {
                return ResourceLocation.fromNamespaceAndPath("somakespells", targetPrefix + path.substring(nextSlash + 1));
            }
        }
        return ResourceLocation.fromNamespaceAndPath(
                "somakespells",
                targetPrefix + originalId.getNamespace() + "/" + originalId.getPath()
        );
    }

    /**
     * Holder equality against these three decides which modifiers are pinned to the main hand.
     */
    private static boolean shouldStayInMainHand(Holder<Attribute> attribute) {
        return attribute.equals(Attributes.ATTACK_DAMAGE)
                || attribute.equals(Attributes.ATTACK_SPEED)
                || attribute.equals(Attributes.ENTITY_INTERACTION_RANGE);
    }
}
