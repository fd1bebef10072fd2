/* Stand-in for Iron's Spells 'n Spellbooks's AbstractSpellCastingMob: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob;

public class AbstractSpellCastingMob {
}
