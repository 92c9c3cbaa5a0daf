// Stand-in for Minecraft's Scoreboard: its teams, a player in one team at most.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public Collection<PlayerTeam> m_83491_() {
        return teams.values();
    }

    public void m_83475_(PlayerTeam team) {
        teams.remove(team.m_5758_());
        for (String player : team.m_6809_()) teamOf.remove(player);
        team.m_6809_().clear();
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        m_83495_(player);
        teamOf.put(player, team);
        return team.m_6809_().add(player);
    }

    public boolean m_83495_(String player) {
        PlayerTeam old = teamOf.remove(player);
        return old != null && old.m_6809_().remove(player);
    }

    public PlayerTeam m_83500_(String player) {
        return teamOf.get(player);
    }
}
