/* Stand-in for Iron's Spells 'n Spellbooks's SpellRarity: the rarity tiers of spells, in order. */
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC,
    LEGENDARY;

}
