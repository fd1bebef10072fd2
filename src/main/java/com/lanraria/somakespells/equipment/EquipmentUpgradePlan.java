/*
 * Rebuilds an item's attribute modifiers when orb upgrades apply to one slot. normalize turns each
 * upgrade into a bonus modifier with a stable id and removes the matching Iron's Spellbooks
 * upgrade modifiers from the current list. For every attribute and operation pair an upgrade
 * touches, it then restores the baseline modifiers that are no longer present. preserve can then
 * split bonuses whose slot group reaches past the given scopes into one fragment per uncovered
 * slot. Both methods return immutable lists.
 */
package com.lanraria.somakespells.equipment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

final class EquipmentUpgradePlan {
    private EquipmentUpgradePlan() {
    }

    /**
     * One modifier bound to a slot group; its id is used both to match native modifiers and to
     * build fragment ids in preserve.
     */
    record Modifier<A>(
            A attribute,
            ResourceLocation id,
            AttributeModifier.Operation operation,
            double amount,
            EquipmentSlotGroup slot
    ) {
    }

    /**
     * amount is per orb; normalize multiplies it by count to get the bonus, so count 3 with amount
     * 0.05 gives 0.15.
     */
    record Upgrade<A>(
            A attribute,
            ResourceLocation orbId,
            AttributeModifier.Operation operation,
            double amount,
            int count
    ) {
    }

    record Plan<A>(List<Modifier<A>> base, List<Modifier<A>> bonuses) {
        /**
         * Copying freezes the mutable lists built in normalize and rejects null elements, so a
         * Plan can be shared without later edits leaking in.
         */
        Plan {
            base = List.copyOf(base);
            bonuses = List.copyOf(bonuses);
        }
    }

    static <A> Plan<A> normalize(List<Modifier<A>> current,
                                 List<Modifier<A>> baseline,
                                 List<Upgrade<A>> upgrades,
                                 String upgradedSlot,
                                 String curiosSlot) {
        // A curios slot that differs from the upgraded slot means the upgrades do not apply here,
        // so current passes through with no bonuses.
        if (curiosSlot != null && !curiosSlot.equals(upgradedSlot)) {
            return new Plan<>(current, List.of());
        }
        EquipmentSlotGroup slot;
        try {
            // A vanilla slot maps to the group for that single slot, and a curios slot always uses
            // ANY; an unknown name that makes byName throw returns current unchanged.
            slot = curiosSlot == null
                    ? EquipmentSlotGroup.bySlot(EquipmentSlot.byName(upgradedSlot))
                    : EquipmentSlotGroup.ANY;
        } catch (IllegalArgumentException invalidSlot) {
            return new Plan<>(current, List.of());
        }
        // Key groups by attribute and operation only, while NativeKey adds the exact id a native
        // upgrade modifier carries.
        record Key<A>(A attribute, AttributeModifier.Operation operation) {}
        record NativeKey<A>(A attribute, AttributeModifier.Operation operation, ResourceLocation id) {}
        Set<Key<A>> touched = new HashSet<>();
        Set<NativeKey<A>> nativeKeys = new HashSet<>();
        List<Modifier<A>> bonuses = new ArrayList<>();
        for (Upgrade<A> upgrade : upgrades) {
            // The product is computed before the check, so zero or negative counts are skipped,
            // and so are products that become infinite or NaN (1e308 times 10 gives infinity); a
            // skipped upgrade marks nothing as touched.
            double amount = upgrade.amount() * upgrade.count();
            if (upgrade.count() <= 0 || !Double.isFinite(amount)) {
                continue;
            }
            touched.add(new Key<>(upgrade.attribute(), upgrade.operation()));
            // The native id uses only the orb's path, so orbs "a:fire" and "b:fire" map to the
            // same native modifier.
            nativeKeys.add(new NativeKey<>(
                    upgrade.attribute(),
                    upgrade.operation(),
                    ResourceLocation.fromNamespaceAndPath(
                            "irons_spellbooks",
                            upgradedSlot + "_upgrade_" + upgrade.orbId().getPath()
                    )
            ));

            // The bonus id keeps the slot and both parts of the orb id, so slot "head" with orb
            // "a:b" gives somakespells:equipment_upgrade/head/a/b.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                    "somakespells",
                    "equipment_upgrade/" + upgradedSlot + "/"
                            + upgrade.orbId().getNamespace() + "/" + upgrade.orbId().getPath()
            );
            bonuses.add(new Modifier<>(upgrade.attribute(), id, upgrade.operation(), amount, slot));
        }

        List<Modifier<A>> base = new ArrayList<>(current);
        // Drop Iron's Spellbooks' own upgrade modifiers for the upgraded orbs;
        // the bonuses built above take their place.
        base.removeIf(modifier -> nativeKeys.contains(new NativeKey<>(
                modifier.attribute(), modifier.operation(), modifier.id()
        )));
        // Only baseline modifiers of touched pairs are restored. The presence test compares
        // attribute and id but ignores operation and slot, so an entry already in base is never
        // added twice.
        for (Modifier<A> original : baseline) {
            if (!touched.contains(new Key<>(original.attribute(), original.operation()))) {
                continue;
            }
            boolean present = base.stream().anyMatch(modifier ->
                    modifier.attribute().equals(original.attribute())
                            && modifier.id().equals(original.id()));
            if (!present) {
                base.add(original);
            }
        }
        return new Plan<>(base, bonuses);
    }

    /**
     * With preserve true, bonuses are returned as a copy. Otherwise each bonus that overlaps a
     * scope is replaced by per-slot fragments for the slots it covers outside that scope. A bonus
     * on ANY checked against scope MAINHAND yields one fragment for every other slot. An empty
     * scope list means ANY, which leaves no slot uncovered, so each overlapping bonus is dropped
     * without fragments.
     */
    static <A> List<Modifier<A>> preserve(List<Modifier<A>> bonuses,
                                          boolean preserve,
                                          List<EquipmentSlotGroup> scopes) {
        if (preserve) {
            return List.copyOf(bonuses);
        }
        List<Modifier<A>> result = new ArrayList<>(bonuses);
        for (EquipmentSlotGroup scope : scopes.isEmpty() ? List.of(EquipmentSlotGroup.ANY) : scopes) {
            // Fragments are gathered apart from result because removeIf cannot add while
            // iterating; they are appended afterwards, so later scopes also process them.
            List<Modifier<A>> fragments = new ArrayList<>();
            result.removeIf(modifier -> {
                if (!EquipmentRule.Selector.overlaps(modifier.slot(), scope)) {
                    return false;
                }
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    if (modifier.slot().test(slot) && !scope.test(slot)) {
                        // The fragment id nests the whole original id plus the slot name, which
                        // keeps fragments from different bonuses and slots distinct.
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                "somakespells",
                                "equipment_fragment/"
                                        + modifier.id().getNamespace() + "/"
                                        + modifier.id().getPath() + "/" + slot.getName()
                        );
                        fragments.add(new Modifier<>(
                                modifier.attribute(),
                                id,
                                modifier.operation(),
                                modifier.amount(),
                                EquipmentSlotGroup.bySlot(slot)
                        ));
                    }
                }
                return true;
            });
            result.addAll(fragments);
        }
        return List.copyOf(result);
    }
}
