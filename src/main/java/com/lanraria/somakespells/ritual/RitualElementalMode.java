/*
 * Converts ritual elemental modes to and from string ids and ordinals, falling back to NORMAL on
 * any unmatched input; every mode but NORMAL counts as empowered.
 */
package com.lanraria.somakespells.ritual;

public enum RitualElementalMode {
    NORMAL("fire"),
    SOUL_FIRE("soul_fire"),
    INFERNAL_FIRE("infernal_fire");

    private final String id;

    RitualElementalMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean isEmpowered() {
        return this != NORMAL;
    }

    /**
     * Case is ignored, so "SOUL_FIRE" yields SOUL_FIRE; null matches nothing.
     */
    public static RitualElementalMode fromId(String id) {
        for (RitualElementalMode mode : values()) {
            if (mode.id.equalsIgnoreCase(id)) {
                return mode;
            }
        }
        return NORMAL;
    }

    public static RitualElementalMode fromOrdinal(int ordinal) {
        RitualElementalMode[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NORMAL;
    }
}
