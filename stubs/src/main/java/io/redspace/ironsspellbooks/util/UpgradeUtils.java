/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeUtils: which equipment slot an item's upgrades apply in, and the attribute modifiers its stored upgrades give. */
package io.redspace.ironsspellbooks.util;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.item.SpellBook;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

public class UpgradeUtils {
    /** "spellbook" for spellbooks, the armor slot's name for armor, else "mainhand". */
    public static String getRelevantEquipmentSlot(ItemStack stack) {
        if (stack.getItem() instanceof SpellBook) {
            return "spellbook";
        }
        if (stack.getItem() instanceof ArmorItem armor) {
            return armor.getType().getSlot().getName();
        }
        return "mainhand";
    }

    /** A stack's upgrades stored for an equipment slot give their modifiers in that slot. */
    public static void handleAttributeEvent(ItemAttributeModifierEvent event) {
        UpgradeData data = UpgradeData.getUpgradeData(event.getItemStack());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getName().equals(data.getUpgradedSlot())) {
                forEachUpgrade(data, (attribute, modifier) -> event.addModifier(attribute, modifier, EquipmentSlotGroup.bySlot(slot)));
            }
        }
    }

    /** A curio's upgrades stored for its curio slot give their modifiers while it is worn there. */
    public static void handleCurioAttributeEvent(CurioAttributeModifierEvent event) {
        UpgradeData data = UpgradeData.getUpgradeData(event.getItemStack());
        if (event.getSlotContext().identifier().equals(data.getUpgradedSlot())) {
            forEachUpgrade(data, event::addModifier);
        }
    }

    /** Per orb type: its attribute and operation, its amount times the orb count, id irons_spellbooks:<slot>_upgrade_<orb path>. */
    private static void forEachUpgrade(UpgradeData data, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        data.upgrades().forEach((orb, count) -> orb.unwrapKey().ifPresent(key -> action.accept(orb.value().attribute(), new AttributeModifier(
                IronsSpellbooks.id(data.getUpgradedSlot() + "_upgrade_" + key.location().getPath()), orb.value().amount() * count, orb.value().operation()))));
    }
}
