package com.gartalia.luckpermsgui;

import com.gartalia.luckpermsgui.util.LegacyText;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Operaciones sobre los equipos del {@link Scoreboard} que gestiona el mod.
 * Solo se tocan equipos cuyo nombre empieza por {@link #PREFIX}.
 */
public final class TeamSync {

    /** Prefijo exclusivo de los equipos gestionados por el mod. Nunca borrar
     * equipos fuera de este prefijo. */
    public static final String PREFIX = "hr_";

    private TeamSync() {
    }

    /**
     * Construye un nombre de equipo estable, con orden determinista por
     * weight y un hash para garantizar unicidad:
     *
     * <pre>
     * hr_(6 digitos orden)_(hasta 16 caracteres sanitizados)_(4 hex hash)
     * </pre>
     */
    public static String teamName(String groupName, int weight, int weightBase) {
        // Higher weight gives a smaller order, so stronger groups sort first. The long cast keeps
        // the subtraction from overflowing, and the order is clamped to 0..999999 to fit six
        // digits. Example: base 1000, weight 100 gives order 900, so group "Admin" becomes
        // "hr_000900_admin_" plus four hex digits.
        long order = Math.max(0L, Math.min(999999L, (long) weightBase - weight));
        String pre = PREFIX + String.format(Locale.ROOT, "%06d", order) + "_";
        // The hash uses the whole lowercased name, so names that sanitize or truncate to the same
        // text usually still get different teams. It is only 16 bits, so collisions remain
        // possible.
        String hash = fnv4(groupName.toLowerCase(Locale.ROOT));
        return pre + sanitize(groupName) + "_" + hash;
    }

    /** Deja solo a-z 0-9 en minúsculas (el resto pasa a '_') y trunca a 16 caracteres. */
    private static String sanitize(String s) {
        StringBuilder sb = new StringBuilder();
        String lower = s.toLowerCase(Locale.ROOT);
        // Each character becomes one output character, so the result is never longer than 16. A
        // name with no characters at all yields "_".
        for (int i = 0; i < lower.length() && sb.length() < 16; i++) {
            char c = lower.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append('_');
            }
        }
        return sb.length() == 0 ? "_" : sb.toString();
    }

    /**
     * 16-bit hash, always printed as exactly four lowercase hex digits.
     */
    private static String fnv4(String s) {
        int hash = 0x811c;
        for (int i = 0; i < s.length(); i++) {
            hash ^= s.charAt(i);
            hash *= 0x193;
            hash &= 0xFFFF;
        }
        return String.format(Locale.ROOT, "%04x", hash & 0xFFFF);
    }

    /** Obtiene el equipo gestionado, creándolo si hace falta. */
    public static PlayerTeam ensureTeam(Scoreboard scoreboard, String name) {
        PlayerTeam team = scoreboard.m_83489_(name);
        if (team == null) {
            team = scoreboard.m_83492_(name);
        }
        return team;
    }

    /** Aplica nombre visual, prefijo, sufijo y color al equipo. */
    public static void applyStyle(PlayerTeam team, String displayName,
                                  String prefix, String suffix, ChatFormatting color) {
        team.m_83353_(Component.m_237113_(displayName));
        team.m_83360_(LegacyText.parse(prefix));
        team.m_83365_(LegacyText.parse(suffix));
        // A null color means no color is applied, so the team is reset to RESET.
        team.m_83351_(color != null ? color : ChatFormatting.RESET);
    }

    /** Elimina todos los equipos gestionados por el mod. */
    public static void removeManagedTeams(Scoreboard scoreboard) {
        // Iterates over a copy so that removing teams does not disturb the collection being
        // walked.
        for (PlayerTeam team : new ArrayList<>(scoreboard.m_83491_())) {
            if (team.m_5758_().startsWith(PREFIX)) {
                scoreboard.m_83475_(team);
            }
        }
    }

    /** Elimina los equipos gestionados que ya no tienen miembros. */
    public static void pruneEmptyManagedTeams(Scoreboard scoreboard) {
        // Teams outside the prefix are never removed, even when they are empty.
        for (PlayerTeam team : new ArrayList<>(scoreboard.m_83491_())) {
            if (team.m_5758_().startsWith(PREFIX) && team.m_6809_().isEmpty()) {
                scoreboard.m_83475_(team);
            }
        }
    }

    /** Atajo público por si se necesita el scoreboard del servidor. */
    public static Scoreboard scoreboard(MinecraftServer server) {
        return server.m_129896_();
    }
}
