/* Stand-in for Minecraft's ModelResourceLocation: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.resources.model;

public class ModelResourceLocation {
}
