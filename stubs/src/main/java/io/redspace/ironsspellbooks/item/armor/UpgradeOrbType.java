/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeOrbType: what one upgrade orb adds (an attribute modifier). */
package io.redspace.ironsspellbooks.item.armor;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record UpgradeOrbType(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
}
