/* Stand-in for Minecraft's ChestType: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.block.state.properties;

public class ChestType {
}
