/*
 * Names the two item kinds that a group of magic attribute overrides is tied to.
 */
package com.lanraria.somakespells.config.magic;

public enum MagicItemProfile {
    SPELLBOOK,
    STAFF
}
