/* Stand-in for Minecraft's Tiers: the vanilla tool materials. */
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
    /**
     * Wood and stone get an empty repair ingredient here, unlike Minecraft, which uses item tags
     * for them; speed and enchantability are left out.
     */
    WOOD(59, 0.0F, () -> Ingredient.EMPTY),
    STONE(131, 1.0F, () -> Ingredient.EMPTY),
    IRON(250, 2.0F, () -> Ingredient.of(Items.IRON_INGOT)),
    DIAMOND(1561, 3.0F, () -> Ingredient.of(Items.DIAMOND)),
    GOLD(32, 0.0F, () -> Ingredient.of(Items.GOLD_INGOT)),
    NETHERITE(2031, 4.0F, () -> Ingredient.of(Items.NETHERITE_INGOT));

    private final int uses;
    private final float damage;
    private final Supplier<Ingredient> repairIngredient;

    Tiers(int uses, float damage, Supplier<Ingredient> repairIngredient) {
        this.uses = uses;
        this.damage = damage;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return damage;
    }

    @Override
    public Ingredient getRepairIngredient() {
        return repairIngredient.get();
    }
}
