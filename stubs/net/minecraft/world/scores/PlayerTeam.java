// Stand-in for Minecraft's PlayerTeam: a scoreboard team with display name, prefix, suffix and colour.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private Component prefix = Component.m_237119_();
    private Component suffix = Component.m_237119_();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    public String m_5758_() { return name; }
    public Collection<String> m_6809_() { return players; }
    public void m_83353_(Component c) { displayName = c; }
    public void m_83360_(Component c) { prefix = c; }
    public void m_83365_(Component c) { suffix = c; }
    public void m_83351_(ChatFormatting c) { color = c; }
    public Component getDisplayName() { return displayName; }
    public Component getPlayerPrefix() { return prefix; }
    public ChatFormatting getColor() { return color; }

    /** Prefix, the name in the team's colour, suffix; the name alone without a team. */
    public static MutableComponent formatNameForTeam(PlayerTeam team, Component name) {
        MutableComponent named = Component.m_237119_().m_7220_(name);
        if (team == null) return named;
        // Only the name takes the colour here; Minecraft styles the whole prefix, name and suffix
        // with the team colour.
        if (team.color != ChatFormatting.RESET) named.m_130944_(team.color);
        return Component.m_237119_().m_7220_(team.prefix).m_7220_(named).m_7220_(team.suffix);
    }
}
