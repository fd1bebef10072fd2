/* Stand-in for Iron's Spells 'n Spellbooks's CastSource: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.api.spells;

public class CastSource {
}
