/* Stand-in for Iron's Spells 'n Spellbooks's AntiMagicSusceptible: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.entity.mobs;

public interface AntiMagicSusceptible {
}
