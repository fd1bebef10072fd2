package com.lanraria.somakespells.capabilities;

/**
 * Each kind maps to exactly one predicate below, so adding a constant needs a new predicate to be
 * classified.
 */
public enum ConnectionKind {
    BLESSED,
    
    CURSED,
    
    SHACKLED,
    
    GUARDIAN;
    
    /**
     * Returns true if this is a healing connection
     */
    public boolean isHealing() {
        return this == BLESSED;
    }
    
    /**
     * Returns true if this is a damage connection
     */
    public boolean isDamage() {
        return this == CURSED;
    }
    
    /**
     * Returns true if this is a restraining connection
     */
    public boolean isRestraining() {
        return this == SHACKLED;
    }
    
    /**
     * Returns true if this is a protective/guardian connection
     */
    public boolean isProtective() {
        return this == GUARDIAN;
    }
}
