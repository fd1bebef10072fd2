/* Stand-in for Iron's Spells 'n Spellbooks's AttributeContainer: one attribute bonus (attribute, amount, operation) an item grants. */
package io.redspace.ironsspellbooks.item.weapons;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record AttributeContainer(Holder<Attribute> attribute, double value, AttributeModifier.Operation operation) {
    public AttributeModifier createModifier(ResourceLocation id) {
        return new AttributeModifier(id, value, operation);
    }
}
