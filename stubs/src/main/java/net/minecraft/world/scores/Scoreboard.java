/* Stand-in for Minecraft's Scoreboard: the teams by name, and which team each member (a player name or an entity's UUID) is on. */
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByMember = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    /** A new team of that name, or null when one exists. */
    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        return teams.putIfAbsent(name, team) == null ? team : null;
    }

    /** Puts the member on the team, leaving any other. */
    public void addPlayerToTeam(String member, PlayerTeam team) {
        teamsByMember.put(member, team);
    }

    public PlayerTeam getPlayersTeam(String member) {
        return teamsByMember.get(member);
    }
}
