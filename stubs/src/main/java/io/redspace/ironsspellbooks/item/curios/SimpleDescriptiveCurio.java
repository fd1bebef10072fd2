/* Stand-in for Iron's Spells 'n Spellbooks's SimpleDescriptiveCurio: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.item.curios;

public class SimpleDescriptiveCurio {
}
