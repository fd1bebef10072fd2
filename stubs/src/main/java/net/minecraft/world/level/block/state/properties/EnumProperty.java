/* Stand-in for Minecraft's EnumProperty: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T> {
}
