/* Stand-in for Iron's Spells 'n Spellbooks's SpellHealEvent: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.api.events;

public class SpellHealEvent {
}
