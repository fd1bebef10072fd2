/* Stand-in for Iron's Spells 'n Spellbooks's TargetAreaCastData: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.spells;

public class TargetAreaCastData {
}
