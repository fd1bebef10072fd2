/* Stand-in for Iron's Spells 'n Spellbooks's CastType: instant, charged (LONG) or channelled (CONTINUOUS) casts. */
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    NONE,
    INSTANT,
    LONG,
    CONTINUOUS;

}
