/* Stand-in for Minecraft's EntityDataSerializers: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
