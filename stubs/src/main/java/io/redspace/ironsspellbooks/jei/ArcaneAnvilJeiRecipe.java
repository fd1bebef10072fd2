/* Stand-in for Iron's Spells 'n Spellbooks's ArcaneAnvilJeiRecipe: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.jei;

public class ArcaneAnvilJeiRecipe {
}
