/* Stand-in for Iron's Spells 'n Spellbooks's IPresetSpellContainer: an item that sets up its spell container on its stacks. */
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.world.item.ItemStack;

public interface IPresetSpellContainer {
    void initializeSpellContainer(ItemStack itemStack);
}
