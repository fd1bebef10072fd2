/*
 * Fixed footprint colors, one per elemental effect, each given as red, green and blue components
 * from 0 to 255 that ElementalFootstepHandler passes straight to the footprint spawner.
 */
package com.lanraria.somakespells.client;

public enum ElementalFootstepTheme {
    LIGHTNING(70, 170, 255),
    BLOOD(140, 30, 45),
    HOLY(255, 215, 110),
    AQUA(80, 195, 255),
    EVOCATION(175, 175, 195),
    ELDRITCH(100, 60, 170),
    ENDER(150, 70, 190),
    FIRE(255, 95, 40),
    SOUL_FIRE(90, 235, 255),
    INFERNAL_FIRE(120, 255, 90),
    GEO(125, 84, 48),
    ICE(150, 235, 255),
    NATURE(85, 190, 85),
    SOUND(195, 195, 215),
    SPIRIT(120, 245, 220),
    SYMMETRY(255, 235, 90);

    /**
     * Set only by the constructor, so each constant's color never changes.
     */
    private final int red;
    private final int green;
    private final int blue;

    ElementalFootstepTheme(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int red() {
        return red;
    }

    public int green() {
        return green;
    }

    public int blue() {
        return blue;
    }
}
