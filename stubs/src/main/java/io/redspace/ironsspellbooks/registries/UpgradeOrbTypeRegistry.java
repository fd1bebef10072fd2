/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeOrbTypeRegistry: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.registries;

public class UpgradeOrbTypeRegistry {
}
