/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeOrbItem: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.item;

public class UpgradeOrbItem {
}
