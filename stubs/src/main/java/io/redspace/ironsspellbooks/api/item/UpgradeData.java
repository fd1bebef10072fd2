/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeData: the upgrade orbs applied to a stack (count per orb type) and the slot they apply in. */
package io.redspace.ironsspellbooks.api.item;

import com.google.common.collect.ImmutableMap;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

import java.util.LinkedHashMap;
import java.util.Map;

public record UpgradeData(Map<Holder<UpgradeOrbType>, Integer> upgrades, String upgradedSlot) {
    public static final UpgradeData NONE = new UpgradeData(Map.of(), "");

    public static UpgradeData getUpgradeData(ItemStack stack) {
        UpgradeData data = stack.get(ComponentRegistry.UPGRADE_DATA.get());
        return data == null ? NONE : data;
    }

    /** Stores the data on the stack; NONE (or empty data) removes it. */
    public static void set(ItemStack stack, UpgradeData data) {
        if (data == null || data.isEmpty()) {
            stack.remove(ComponentRegistry.UPGRADE_DATA.get());
        } else {
            stack.set(ComponentRegistry.UPGRADE_DATA.get(), data);
        }
    }

    public String getUpgradedSlot() {
        return upgradedSlot;
    }

    public boolean isEmpty() {
        return this == NONE || upgrades.isEmpty();
    }

    /** A copy with one more orb of this type; the slot of the existing upgrades is kept. */
    public UpgradeData addUpgrade(ItemStack stack, Holder<UpgradeOrbType> upgrade, String slot) {
        Map<Holder<UpgradeOrbType>, Integer> copy = new LinkedHashMap<>(upgrades);
        copy.merge(upgrade, 1, Integer::sum);
        return new UpgradeData(ImmutableMap.copyOf(copy), isEmpty() ? slot : upgradedSlot);
    }
}
