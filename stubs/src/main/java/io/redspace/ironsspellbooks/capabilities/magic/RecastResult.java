/* Stand-in for Iron's Spells 'n Spellbooks's RecastResult: why a recast chain ended. */
package io.redspace.ironsspellbooks.capabilities.magic;

public enum RecastResult {
    TIMEOUT,
    USED_ALL_RECASTS,
    COUNTERSPELL,
    DEATH
}
