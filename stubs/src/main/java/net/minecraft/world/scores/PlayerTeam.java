/* Stand-in for Minecraft's PlayerTeam: a scoreboard team by name; its members are kept by the Scoreboard. */
package net.minecraft.world.scores;

public record PlayerTeam(String name) {
}
