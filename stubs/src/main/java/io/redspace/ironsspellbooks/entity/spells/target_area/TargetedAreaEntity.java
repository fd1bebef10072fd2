/* Stand-in for Iron's Spells 'n Spellbooks's TargetedAreaEntity: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.entity.spells.target_area;

public class TargetedAreaEntity {
}
