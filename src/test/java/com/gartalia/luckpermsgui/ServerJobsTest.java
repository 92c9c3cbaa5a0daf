/*
 * Drives the server side of the mod end to end through a Game harness rooted in a temporary
 * directory: each test starts a game with or without LuckPerms, joins or removes players, edits
 * LuckPerms groups and users, and then checks scoreboard teams, chat lines, the client role store
 * or the editor's status. The helpers share the fields game and lp, which start replaces. Each
 * call to start stops any running game first, and the AfterEach hook stops the last one. configure
 * needs one run to write the server config before it can edit the file and start again.
 */
package com.gartalia.luckpermsgui;

import static org.junit.jupiter.api.Assertions.*;

import com.gartalia.luckpermsgui.client.ClientRoleStore;
import com.gartalia.luckpermsgui.client.KnownPlayersCache;
import com.gartalia.luckpermsgui.client.gui.RoleEditorScreen;
import com.gartalia.luckpermsgui.net.AdminActionPacket;
import com.gartalia.luckpermsgui.net.AdminActionPacket.Action;
import com.gartalia.luckpermsgui.net.ModNetworking;
import com.gartalia.luckpermsgui.net.RequestKnownPlayersPacket;
import com.gartalia.luckpermsgui.net.SyncKnownPlayersPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.node.types.PrefixNode;
import net.luckperms.api.node.types.WeightNode;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** J1-J9, J12 and J14 in the stand-in game, as the loader joins the mod. */
class ServerJobsTest {

    /**
     * JUnit gives each test a fresh directory, so the world and its serverconfig written by one
     * session are read again by the next session in the same test, which is what configure depends
     * on.
     */
    @TempDir
    Path dir;
    /**
     * Replaced by every start; helpers always read the current value, so a reference kept from an
     * earlier session points at a stopped game.
     */
    Game game;
    /**
     * Taken from the game at each start, so after a restart any LuckPerms objects fetched earlier
     * belong to the old session.
     */
    LuckPerms lp;

    /**
     * The null check covers a test that fails before its first start.
     */
    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /**
     * Stopping the previous game first lets one test run several sessions in the same directory,
     * as j2, j9, j12 and j14 do; returning the game allows chains such as start(true).join(...).
     */
    Game start(boolean withLuckPerms) {
        if (game != null) game.stop();
        game = Game.start(dir, withLuckPerms);
        lp = game.luckPerms();
        return game;
    }

    /** Edits one value of the server config, as an admin would between two runs. */
    void configure(String key, String value) throws Exception {
        // The first start and stop writes the default toml, which has to exist before its line can
        // be replaced.
        start(true).stop();
        Path toml = dir.resolve("world/serverconfig/luckpermsgui-server.toml");
        // With (?m), ^ and $ match at each line, so only the line for key changes: group 1 keeps
        // the indentation and "key = ", and the rest of the line becomes value, for example
        // "chatFormat = ..." turning into chatFormat = "[{name}] {message}".
        Files.writeString(toml, Files.readString(toml).replaceAll("(?m)^(\\s*" + key + " = ).*$", "$1" + value));
        // The restart reads the edited file, so the new value is in force for the rest of the
        // test.
        start(true);
    }

    /**
     * Old prefix and weight nodes are cleared before the new ones are added, so calling this twice
     * on one group replaces its prefix instead of stacking two (j6 does this to default); join
     * blocks until LuckPerms has applied each step.
     */
    void group(String name, String prefix, int weight) {
        lp.getGroupManager().createAndLoadGroup(name).join();
        lp.getGroupManager().modifyGroup(name, g -> {
            g.data().clear(n -> n instanceof PrefixNode || n instanceof WeightNode);
            g.data().add(PrefixNode.builder(prefix, 100).build());
            g.data().add(WeightNode.builder(weight).build());
        }).join();
    }

    /**
     * Clears every inheritance node first, so the player ends up in exactly the one named group.
     */
    void assign(String player, String group) {
        lp.getUserManager().modifyUser(id(player), u -> {
            u.data().clear(n -> n instanceof InheritanceNode);
            u.data().add(InheritanceNode.builder(group).build());
        }).join();
    }

    UUID id(String player) {
        return game.player(player).m_20148_();
    }

    /**
     * Returns null when the player is on no team, which j2 and j7 assert.
     */
    PlayerTeam team(String player) {
        return game.server().m_129896_().m_83500_(player);
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been said yet, since get(-1) is then called.
     */
    String lastChat() {
        List<Component> chat = game.client().chat;
        return chat.get(chat.size() - 1).getString();
    }

    /**
     * Renders the status key and arguments of RoleEditorScreen.latest() as text, so assertions
     * compare a sentence such as "Group mods created." and not the raw key.
     */
    String status() {
        return Component.m_237110_(RoleEditorScreen.latest().statusKey(),
                RoleEditorScreen.latest().statusArgs().toArray()).getString();
    }

    @Test
    void j1WritesTheServerConfigAndReadsEditedValues() throws Exception {
        configure("chatFormat", "\"[{name}] {message}\"");
        String toml = Files.readString(dir.resolve("world/serverconfig/luckpermsgui-server.toml"));
        // Checks that the file was written with its defaults and comments, not just the one edited
        // line.
        assertTrue(toml.contains("weightBase = 100000") && toml.contains("#Plantilla de la linea de chat"), toml);
        game.join("Steve", false);
        game.chat("Steve", "hi");
        // Both placeholders in the edited format are filled in.
        assertEquals("[Steve] hi", lastChat());
    }

    @Test
    void j2WithoutLuckPermsStaysInactiveAndWithItRemovesOnlyLeftoverManagedTeams() {
        // The true flag gives Steve the operator rights that j9 shows /lpgui needs, so the refusal
        // here comes from LuckPerms being absent.
        start(false).join("Steve", true);
        game.chat("Steve", "/lpgui");
        assertEquals("Head Roles is inactive: LuckPerms is not available.", lastChat());
        assertNull(team("Steve"));

        start(true);
        Scoreboard sb = game.server().m_129896_();
        // One leftover team carries the managed hr_ prefix and one does not.
        sb.m_83492_("hr_000001_old_abcd");
        sb.m_83492_("other");
        // The event is posted again by hand after the teams exist, so the start-up cleanup has
        // them to act on.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(game.server()));
        assertNull(sb.m_83489_("hr_000001_old_abcd"));
        assertNotNull(sb.m_83489_("other"));
    }

    @Test
    void j3JoinPutsThePlayerInItsGroupTeamAndSendsTheRoles() {
        start(true).join("Steve", true);
        game.join("Alex", false);
        group("admin", "&c[Admin]", 100);
        assign("Alex", "admin");
        // Alex leaves and, once the store is cleared, rejoins, so the role checked below can only
        // come from the join itself.
        game.leave("Alex");
        ClientRoleStore.clear();
        game.join("Alex", false);

        PlayerTeam t = team("Alex");
        // Weight 100 and base 100000 go into the expected team name.
        assertEquals(TeamSync.teamName("admin", 100, 100000), t.m_5758_());
        // The prefix text loses its & code and gains a trailing space, while &c becomes the team
        // colour RED.
        assertEquals("[Admin] ", t.getPlayerPrefix().getString());
        assertEquals(ChatFormatting.RED, t.getColor());
        assertEquals("&c[Admin] ", ClientRoleStore.get(id("Alex")).prefix());
        // Alex in admin (weight 100) is listed before Steve in default, because the tab list
        // follows team names and a higher weight gives a name that sorts first.
        assertEquals(List.of("Alex", "Steve"),
                game.tabList().stream().map(p -> p.m_105312_().getName()).toList());
    }

    @Test
    void j4DisplayNamePutsATeamlessPlayerBackInItsTeam() {
        start(true);
        group("default", "&7[Member]", 1);
        game.join("Steve", false);
        // Steve is taken off his team, and asking for his display name must bring him back onto a
        // managed team.
        game.server().m_129896_().m_83495_("Steve");
        assertEquals("[Member] Steve", game.player("Steve").getDisplayName().getString());
        assertTrue(team("Steve").m_5758_().startsWith(TeamSync.PREFIX));
    }

    @Test
    void j5ChatFollowsTheFormatAndColoursOnlyWithThePermission() {
        start(true);
        group("default", "&c[Admin]", 1);
        game.join("Steve", false);
        // Without luckpermsgui.chat.color, &a stays literal in the message.
        game.chat("Steve", "hi &ahey");
        assertEquals("[Admin] Steve: hi &ahey", lastChat());

        lp.getUserManager().modifyUser(id("Steve"),
                u -> u.data().add(PermissionNode.builder("luckpermsgui.chat.color").value(true).build())).join();
        game.chat("Steve", "hi &ahey");
        Component line = game.client().chat.get(game.client().chat.size() - 1);
        assertEquals("[Admin] Steve: hi hey", line.getString());
        // The last sibling of the line is the message; its second sibling is the part after &a,
        // which must be green.
        Component message = line.getSiblings().get(line.getSiblings().size() - 1);
        assertEquals(ChatFormatting.GREEN.m_126665_(),
                message.getSiblings().get(1).getStyle().m_131135_().m_131265_());
    }

    @Test
    void j5VanillaChatWhenDisabled() throws Exception {
        configure("chatEnabled", "false");
        group("default", "&c[Admin]", 1);
        game.join("Steve", false);
        game.chat("Steve", "hi");
        // With chatEnabled off the vanilla <name> message format is used, yet the display name
        // still carries the group prefix.
        assertEquals("<[Admin] Steve> hi", lastChat());
    }

    @Test
    void j6LuckPermsChangesReachTheTeamsAndClientsAndPruneEmptyTeams() {
        start(true).join("Steve", false);
        // The default team's name is kept so its removal can be checked after Steve moves to vip.
        String defaultTeam = team("Steve").m_5758_();
        group("default", "&b[New]", 0);
        // Editing the default group reaches the existing team and the client without a rejoin.
        assertEquals("[New] ", team("Steve").getPlayerPrefix().getString());
        assertEquals("&b[New] ", ClientRoleStore.get(id("Steve")).prefix());

        group("vip", "&a[VIP]", 10);
        assign("Steve", "vip");
        assertEquals(TeamSync.teamName("vip", 10, 100000), team("Steve").m_5758_());
        // The old default team is removed once it is empty.
        assertNull(game.server().m_129896_().m_83489_(defaultTeam));
    }

    @Test
    void j7LeavingEmptiesTheManagedTeam() {
        start(true).join("Steve", false);
        game.join("Alex", false);
        group("vip", "&a[VIP]", 10);
        assign("Alex", "vip");
        String vipTeam = team("Alex").m_5758_();
        game.leave("Alex");
        assertNull(team("Alex"));
        // The vip team is removed as soon as its only member leaves, while Steve keeps his team.
        assertNull(game.server().m_129896_().m_83489_(vipTeam));
        assertNotNull(team("Steve"));
    }

    @Test
    void j8StopRemovesOnlyManagedTeams() {
        start(true).join("Steve", false);
        // The scoreboard is held before stop so it can still be inspected afterwards.
        Scoreboard sb = game.server().m_129896_();
        sb.m_83492_("other");
        game.stop();
        assertEquals(List.of("other"), sb.m_83491_().stream().map(PlayerTeam::m_5758_).toList());
    }

    @Test
    void j9CommandsOpenTheEditorForOperatorsOnly() {
        start(true).join("Steve", false);
        game.chat("Steve", "/lpgui");
        // A non-operator gets the same reply as for an unknown command, and no screen opens.
        assertEquals("Unknown or incomplete command", lastChat());
        assertNull(game.client().f_91080_);

        start(true).join("Alex", true);
        game.chat("Alex", "/luckpermsgui gui");
        assertEquals("Opening the role editor...", lastChat());
        assertInstanceOf(RoleEditorScreen.class, game.client().f_91080_);
        assertTrue(RoleEditorScreen.latest().openScreen());
    }

    @Test
    void j12AdminActionsChangeLuckPermsAndAnswerWithAStatus() {
        start(true).join("Steve", true);
        game.join("Alex", false);
        // The padded, capitalised name " Mods " is stored as "mods".
        ModNetworking.sendToServer(AdminActionPacket.createGroup(" Mods "));
        assertEquals("Group mods created.", status());
        ModNetworking.sendToServer(AdminActionPacket.saveGroup("mods", "&9[Mod]", "", 40, "own", "<gold>{name}"));
        assertEquals("Group mods saved.", status());
        assertEquals("&9[Mod]", lp.getGroupManager().getGroup("mods").getCachedData().getMetaData().getPrefix());
        assertEquals("<gold>{name}", RoleEditorScreen.latest().groups().get(0).nameStyle());

        // A lower-case name still finds Alex, and the reply echoes the name as typed.
        ModNetworking.sendToServer(AdminActionPacket.memberByName(Action.SET_GROUP, "alex", "mods"));
        assertEquals("alex now has the role mods.", status());
        assertEquals("mods", lp.getUserManager().getUser(id("Alex")).getPrimaryGroup());
        // After ADD_GROUP, mods with weight 40 becomes Steve's primary group.
        ModNetworking.sendToServer(AdminActionPacket.member(Action.ADD_GROUP, id("Steve"), "Steve", "mods"));
        assertEquals("mods", lp.getUserManager().getUser(id("Steve")).getPrimaryGroup());
        ModNetworking.sendToServer(AdminActionPacket.member(Action.REMOVE_GROUP, id("Steve"), "Steve", "mods"));
        assertEquals("Steve removed from group mods.", status());
        // Removing the group leaves default as the primary group.
        assertEquals("default", lp.getUserManager().getUser(id("Steve")).getPrimaryGroup());
        ModNetworking.sendToServer(AdminActionPacket.memberByName(Action.SET_GROUP, "Nobody", "mods"));
        assertEquals("Player Nobody not found.", status());
        ModNetworking.sendToServer(AdminActionPacket.deleteGroup("mods"));
        assertEquals("Group mods deleted.", status());
        assertNull(lp.getGroupManager().getGroup("mods"));

        // Bob is not an operator, so the action is refused and no group is created.
        start(true).join("Bob", false);
        ModNetworking.sendToServer(AdminActionPacket.createGroup("x"));
        assertEquals("luckpermsgui.status.no_permission", RoleEditorScreen.latest().statusKey());
        assertNull(lp.getGroupManager().getGroup("x"));
        // Without LuckPerms every request answers no_luckperms.
        start(false).join("Steve", true);
        ModNetworking.sendToServer(AdminActionPacket.requestData());
        assertEquals("luckpermsgui.status.no_luckperms", RoleEditorScreen.latest().statusKey());
    }

    @Test
    void j14KnownPlayersListsOnlineAndOfflinePlayersForOperators() {
        start(true).join("Steve", true);
        game.join("Alex", false);
        game.leave("Alex");
        game.join("bob", false);
        ModNetworking.sendToServer(new RequestKnownPlayersPacket());
        // Alex is listed although offline, and the order ignores case: Alex, bob, Steve.
        assertEquals(List.of("Alex", "bob", "Steve"),
                KnownPlayersCache.get().stream().map(SyncKnownPlayersPacket.Entry::name).toList());

        // The cache is emptied first so that the empty list below shows that the non-operator Carl
        // received no list.
        KnownPlayersCache.accept(List.of());
        start(true).join("Carl", false);
        ModNetworking.sendToServer(new RequestKnownPlayersPacket());
        assertEquals(List.of(), KnownPlayersCache.get());
    }
}
