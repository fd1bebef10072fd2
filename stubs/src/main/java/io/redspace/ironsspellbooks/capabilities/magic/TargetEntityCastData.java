/* Stand-in for Iron's Spells 'n Spellbooks's TargetEntityCastData: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.capabilities.magic;

public class TargetEntityCastData {
}
