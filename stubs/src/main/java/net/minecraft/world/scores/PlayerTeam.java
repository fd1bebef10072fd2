/* Stand-in for Minecraft's PlayerTeam: a scoreboard team by name; the stand-in world has no scoreboard, so entities have none. */
package net.minecraft.world.scores;

public record PlayerTeam(String name) {
}
