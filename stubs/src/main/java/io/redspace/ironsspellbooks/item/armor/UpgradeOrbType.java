/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeOrbType: what one upgrade orb adds (an attribute modifier) and the orb item it comes from. */
package io.redspace.ironsspellbooks.item.armor;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;

public record UpgradeOrbType(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation, Holder<Item> containerItem) {
    /** An orb type with no container item (ISS's built-in ones here). */
    public UpgradeOrbType(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
        this(attribute, amount, operation, null);
    }
}
