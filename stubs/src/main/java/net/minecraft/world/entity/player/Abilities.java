/* Stand-in for Minecraft's Abilities: a player's creative-mode powers. */
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative mode: can't be hurt by ordinary damage and builds without using items. */
    public boolean instabuild;
    public boolean invulnerable;
}
