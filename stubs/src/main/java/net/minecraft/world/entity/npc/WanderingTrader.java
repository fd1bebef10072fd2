/* Stand-in for Minecraft's WanderingTrader: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.npc;

public class WanderingTrader {
}
