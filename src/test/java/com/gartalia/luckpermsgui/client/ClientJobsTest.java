/*
 * Drives the client side as a player would, through a Game harness: the pause button and key
 * binding, the role editor, the members picker, and the name tags and tab list. The helpers find
 * widgets by their position in the current screen's children or by label, click one pixel inside a
 * widget, and collect the text a screen draws, so widget indices follow the screen's layout order.
 * Each test starts its own game, and the AfterEach hook stops the last one.
 */
package com.gartalia.luckpermsgui.client;

import static org.junit.jupiter.api.Assertions.*;

import com.gartalia.luckpermsgui.client.gui.MembersScreen;
import com.gartalia.luckpermsgui.client.gui.RoleEditorScreen;

import java.nio.file.Path;
import java.util.List;

import net.luckperms.api.model.group.Group;
import net.luckperms.api.node.types.PrefixNode;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** J10, J11, J13 and J15: the client side, driven as a player would. */
class ClientJobsTest {

    @TempDir
    Path dir;
    Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    Screen screen() {
        return game.client().f_91080_;
    }

    /**
     * The index is a position in the screen's child list, so it changes if the layout adds or
     * reorders widgets.
     */
    AbstractWidget widget(int index) {
        return (AbstractWidget) screen().children().get(index);
    }

    /**
     * Clicking one pixel in from the top-left corner lands inside the widget whatever its size.
     */
    void click(AbstractWidget w) {
        game.click(w.getX() + 1, w.getY() + 1);
    }

    /**
     * Throws NoSuchElementException if no widget on the screen has that exact label.
     */
    void click(String label) {
        click(screen().children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow());
    }

    void type(int index, String text) {
        ((EditBox) widget(index)).m_94144_(text);
    }

    /**
     * Draws the screen with the mouse at -1,-1, outside every widget, and returns the drawn
     * strings in order.
     */
    List<String> drawn() {
        GuiGraphics g = new GuiGraphics();
        screen().m_88315_(g, -1, -1, 0f);
        return g.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void j10PauseButtonAndKeyOpenTheEditorForOperatorsOnly() {
        game = Game.start(dir, true);
        game.join("Steve", true);
        game.escape();
        assertInstanceOf(PauseScreen.class, screen());
        // An operator's pause screen has a Roles button that opens the editor.
        click("Roles");
        assertInstanceOf(RoleEditorScreen.class, screen());
        game.escape();
        assertNull(screen());
        game.press("key.luckpermsgui.editor");
        assertInstanceOf(RoleEditorScreen.class, screen());

        game = Game.start(dir, true);
        game.join("Alex", false);
        game.escape();
        // A non-operator's pause screen draws no Roles button, and the key opens nothing.
        assertFalse(drawn().contains("Roles"));
        game.escape();
        game.press("key.luckpermsgui.editor");
        assertNull(screen());
    }

    @Test
    void j11EditorCreatesStylesSavesAndDeletesAGroup() {
        game = Game.start(dir, true);
        game.join("Steve", true);
        game.chat("Steve", "/lpgui");
        type(1, "Admin");
        click("Create");
        // The typed name is lowered to admin and selected, marked with ▸; the number in brackets
        // is the weight.
        assertEquals("  default (0)", widget(0).getMessage().getString());
        assertEquals("▸ admin (0)", widget(1).getMessage().getString());
        type(5, "Admin");
        click(widget(8));                 // palette of the first colour
        game.click(416 + 1, 230 + 1);     // its first swatch
        type(9, "gold");
        type(29, "50");
        // The name field shows the tag composed from the chosen colours and effects.
        assertEquals("<gradient:#ff0000:#ffaa00>&lAdmin</gradient>", ((EditBox) widget(12)).m_94155_());
        click("Save");

        Group admin = game.luckPerms().getGroupManager().getGroup("admin");
        assertEquals(50, admin.getWeight().orElse(0));
        assertEquals("<gradient:#ff0000:#ffaa00>&lAdmin</gradient>", admin.getNodes().stream()
                .filter(n -> n instanceof PrefixNode).map(n -> ((PrefixNode) n).getMetaValue()).findFirst().orElse(""));
        assertEquals("▸ admin (50)", widget(0).getMessage().getString());
        // The preview of the name styled from the prefix is drawn next to the save status.
        assertTrue(drawn().containsAll(List.of("AdminSteve", "Group admin saved.")), drawn().toString());

        click("Delete");
        assertNull(game.luckPerms().getGroupManager().getGroup("admin"));
        assertTrue(drawn().contains("Group admin deleted."));
    }

    @Test
    void j11GroupListScrollsToGroupsBeyondItsRows() {
        game = Game.start(dir, true);
        game.join("Steve", true);
        for (int i = 10; i < 40; i++) game.luckPerms().getGroupManager().createAndLoadGroup("g" + i).join();
        game.chat("Steve", "/lpgui");
        // With default plus g10 to g39 there are 31 groups and 21 rows; ten notches bring g39 into
        // the bottom row, widget 20.
        for (int i = 0; i < 10; i++) game.scroll(20, 100, -1);   // 31 groups, 21 rows
        click("  g39 (0)");
        assertEquals("▸ g39 (0)", widget(20).getMessage().getString());
    }

    @Test
    void j13MembersPickerFindsOfflinePlayersAndSetsTheirRole() {
        game = Game.start(dir, true);
        game.join("Steve", true);
        game.join("Alex", false);
        game.leave("Alex");
        game.join("Bob", false);
        game.luckPerms().getGroupManager().createAndLoadGroup("vip").join();
        game.chat("Steve", "/lpgui");
        click("Members");
        assertInstanceOf(MembersScreen.class, screen());
        click("Pick a player...");
        assertTrue(drawn().containsAll(List.of("Alex", "Bob", "Steve")), drawn().toString());
        type(7, "al");
        // Typing "al" filters the list, so Bob is no longer drawn.
        assertFalse(drawn().contains("Bob"));
        game.click(20, 100);              // first row: Alex
        assertEquals("Alex", ((EditBox) widget(1)).m_94155_());
        // The group button steps through the groups on each click, from default to vip.
        click("default");                 // the group cycle: default -> vip
        click("Set role");
        assertTrue(drawn().contains("Alex now has the role vip."), drawn().toString());

        // Alex rejoins so that LuckPerms has him loaded when getUser is called.
        game.join("Alex", false);
        assertEquals("vip", game.luckPerms().getUserManager().getUser(game.player("Alex").m_20148_()).getPrimaryGroup());
        click("Back");
        assertInstanceOf(RoleEditorScreen.class, screen());
    }

    @Test
    void j15NameTagsAndTabNamesShowTheRoleUntilLogout() {
        game = Game.start(dir, true);
        game.join("Steve", true);
        game.luckPerms().getGroupManager().modifyGroup("default",
                g -> g.data().add(PrefixNode.builder("&c[Admin]", 100).build())).join();
        game.join("Alex", false);

        Component tag = game.nameTag("Alex");
        assertEquals("[Admin] Alex", tag.getString());
        assertEquals(ChatFormatting.RED.m_126665_(),
                tag.getSiblings().get(1).getSiblings().get(0).getStyle().m_131135_().m_131265_());
        assertEquals("[Admin] Alex", game.tabList().get(0).getTabListDisplayName().getString());

        game.leave("Steve");
        // Once Steve has left, the client no longer holds a role for Alex.
        assertNull(ClientRoleStore.get(game.player("Alex").m_20148_()));
    }
}
