/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeOrbType: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.item.armor;

public class UpgradeOrbType {
}
