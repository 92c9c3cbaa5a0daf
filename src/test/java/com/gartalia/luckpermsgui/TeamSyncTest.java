/*
 * Checks TeamSync's helpers on their own: the team names teamName builds, which sort by weight,
 * fold the group name into a short form and add a four-hex-digit hash, and the two scoreboard
 * sweeps, which act only on teams whose names begin with hr_.
 */
package com.gartalia.luckpermsgui;

import static com.gartalia.luckpermsgui.TeamSync.teamName;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.Test;

class TeamSyncTest {
    @Test void orderByWeightClamped() {
        // A higher weight gives a name that sorts earlier, so zzz at 100 comes before aaa at 10.
        assertTrue(teamName("zzz", 100, 1000).compareTo(teamName("aaa", 10, 1000)) < 0);
        // Extreme weights and bases are clamped to the six-digit range, 000000 at one end and
        // 999999 at the other.
        assertTrue(teamName("g", Integer.MAX_VALUE, Integer.MIN_VALUE).startsWith("hr_000000_"));
        assertTrue(teamName("g", Integer.MIN_VALUE, Integer.MAX_VALUE).startsWith("hr_999999_"));
    }

    @Test void sanitised() {
        // Capitals are lowered and + becomes _; a name of 19 letters is cut to 16.
        assertTrue(teamName("Mod+Staff", 0, 0).matches("hr_000000_mod_staff_[0-9a-f]{4}"));
        assertTrue(teamName("ABCDEFGHIJKLMNOPQRS", 0, 0).matches("hr_000000_abcdefghijklmnop_[0-9a-f]{4}"));
    }

    @Test void hashSeparatesEqualSanitisedNames() {
        // a+b and a-b fold to the same short form, so only the hash keeps their team names apart.
        assertNotEquals(teamName("a+b", 0, 0), teamName("a-b", 0, 0));
    }

    @Test void onlyManagedTeamsTouched() {
        Scoreboard sb = new Scoreboard();
        for (String t : List.of("hr_a", "hr_b", "x_hr_", "y")) sb.m_83492_(t);
        // Only hr_a gets a member, so pruning drops the empty hr_b, and x_hr_ stays because the
        // prefix must come first.
        sb.m_6546_("p", sb.m_83489_("hr_a"));
        TeamSync.pruneEmptyManagedTeams(sb);
        assertEquals(List.of("hr_a", "x_hr_", "y"), names(sb));
        // Removal takes hr_a too, even though it still has a member.
        TeamSync.removeManagedTeams(sb);
        assertEquals(List.of("x_hr_", "y"), names(sb));
    }

    static List<String> names(Scoreboard sb) {
        return sb.m_83491_().stream().map(PlayerTeam::m_5758_).toList();
    }
}
