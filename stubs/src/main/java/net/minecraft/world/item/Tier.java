/* Stand-in for Minecraft's Tier: a tool material (durability, attack bonus, repair item). */
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();

    Ingredient getRepairIngredient();
}
