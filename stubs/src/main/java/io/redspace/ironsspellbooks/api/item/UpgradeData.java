/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeData: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.api.item;

public class UpgradeData {
}
