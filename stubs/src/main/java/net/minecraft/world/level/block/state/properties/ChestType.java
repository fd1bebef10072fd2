/* Stand-in for Minecraft's ChestType: which half of a double block a state is. */
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE,
    LEFT,
    RIGHT
}
