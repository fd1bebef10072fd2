/* Stand-in for Iron's Spells 'n Spellbooks's SpellSelectionManager: names of the equipment slots a spell can be cast from. */
package io.redspace.ironsspellbooks.api.magic;

public class SpellSelectionManager {
    public static final String MAINHAND = "mainhand";
    public static final String OFFHAND = "offhand";
}
