/* Stand-in for Iron's Spells 'n Spellbooks's MagicPercentAttribute: a ranged attribute read as a multiplier (1.0 = 100%). */
package io.redspace.ironsspellbooks.api.attribute;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class MagicPercentAttribute extends RangedAttribute {
    public MagicPercentAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue, min, max);
    }
}
