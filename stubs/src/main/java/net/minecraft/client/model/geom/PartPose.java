/* Stand-in for Minecraft's PartPose: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.model.geom;

public class PartPose {
}
