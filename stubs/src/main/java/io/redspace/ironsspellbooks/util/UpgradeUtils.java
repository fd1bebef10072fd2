/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeUtils: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.util;

public class UpgradeUtils {
}
