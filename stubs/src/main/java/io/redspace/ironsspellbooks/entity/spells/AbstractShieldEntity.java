/* Stand-in for Iron's Spells 'n Spellbooks's AbstractShieldEntity: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.entity.spells;

public class AbstractShieldEntity {
}
