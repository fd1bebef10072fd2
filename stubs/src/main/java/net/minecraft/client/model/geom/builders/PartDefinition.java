/* Stand-in for Minecraft's PartDefinition: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
