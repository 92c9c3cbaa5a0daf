/*
 * Assigns roles: the admin types or picks a player name, chooses a group from the latest editor
 * snapshot, and sends set, add or remove actions to the server. The player picker is an overlay
 * over the left column; opening it rebuilds the widgets and requests a fresh known-player list,
 * and the reply comes back through KnownPlayersCache into onKnownPlayersSynced. Since opening,
 * closing and refreshing all rebuild every widget, the typed name, chosen group and search text
 * are carried across rebuilds in fields. The mouse, scroll and key handlers check the overlay
 * first, so it captures input inside its area.
 */
package com.gartalia.luckpermsgui.client.gui;

import com.gartalia.luckpermsgui.client.KnownPlayersCache;
import com.gartalia.luckpermsgui.data.GroupInfo;
import com.gartalia.luckpermsgui.net.AdminActionPacket;
import com.gartalia.luckpermsgui.net.ModNetworking;
import com.gartalia.luckpermsgui.net.RequestKnownPlayersPacket;
import com.gartalia.luckpermsgui.net.SyncKnownPlayersPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Role assignment: pick a player, set/add/remove roles. */
public final class MembersScreen extends Screen {

    private EditBox nameBox;
    /**
     * Kept across rebuilds; reset to the first group when null or no longer in the list.
     */
    private String chosenGroup;

    // Picker over server-known players, online and offline
    private static final int PK_ROW_H = 14;
    /**
     * Decides whether init builds the overlay and whether the input handlers route to it.
     */
    private boolean pickerOpen;
    private EditBox pickerSearch;
    private final List<SyncKnownPlayersPacket.Entry> pickerAll = new ArrayList<>();
    /**
     * pickerAll is a full copy taken from the cache; pickerFiltered is the subset matching the
     * search, and its indices are what clicks and drawing use.
     */
    private final List<SyncKnownPlayersPacket.Entry> pickerFiltered = new ArrayList<>();
    /**
     * Index of the first visible filtered row, kept between 0 and size minus pkRows by
     * clampPickerScroll.
     */
    private int pickerScroll;
    /**
     * Set when the search box is rebuilt, so it is focused on the next render instead of during
     * init.
     */
    private boolean pickerFocusPending;
    /**
     * Overlay geometry set in buildPicker and reused by hit tests and drawing; all zero until the
     * picker is first built.
     */
    private int pkX, pkY, pkW, pkH, pkListY, pkRows;

    public MembersScreen() {
        super(Component.m_237115_("luckpermsgui.gui.members_title"));
    }

    /**
     * Server data changed. Rebuilding the widget tree re-syncs the group
     * dropdown with the latest group list.
     */
    public void refresh() {
        m_232761_();
    }

    /** Known-players snapshot arrived; refresh the picker if it is open. */
    public void onKnownPlayersSynced() {
        // Ignored while closed; opening again reloads from the cache anyway.
        if (pickerOpen) {
            reloadPicker();
        }
    }

    /**
     * Empty when no editor snapshot exists yet, in which case init adds no group controls.
     */
    private static List<String> groupNames() {
        List<String> names = new ArrayList<>();
        if (RoleEditorScreen.latest() != null) {
            for (GroupInfo gi : RoleEditorScreen.latest().groups()) {
                names.add(gi.name());
            }
        }
        return names;
    }

    @Override
    protected void m_7856_() {
        // Left edge of the right-hand column holding the name box, group picker and action
        // buttons.
        int rx = 180;
        m_142416_(Button.m_253074_(Component.m_237115_("luckpermsgui.gui.pick_player"),
                        b -> togglePicker())
                .m_252987_(8, 52, 160, 20).m_253136_());

        // Read before the box is replaced so a rebuild keeps what was typed; empty on the first
        // init.
        String prevName = nameBox != null ? nameBox.m_94155_() : "";
        nameBox = new EditBox(f_96547_, rx, 52, 180, 18, Component.m_237119_());
        nameBox.m_257771_(Component.m_237115_("luckpermsgui.gui.hint.username"));
        nameBox.m_94144_(prevName);
        nameBox.m_94199_(32);
        m_142416_(nameBox);

        List<String> groups = groupNames();
        if (!groups.isEmpty()) {
            // Keeps the selection across rebuilds; if the group is gone from the list, falls back
            // to the first one.
            if (chosenGroup == null || !groups.contains(chosenGroup)) {
                chosenGroup = groups.get(0);
            }
            // Each value the cycle button moves to is written into chosenGroup, which send reads.
            CycleButton<String> groupPicker = CycleButton.<String>m_168894_(
                            s -> Component.m_237113_(s))
                    .m_232502_(groups)
                    .m_168948_(chosenGroup)
                    .m_168929_()
                    .m_168936_(rx, 76, 180, 18, Component.m_237115_("luckpermsgui.gui.group"),
                            (button, value) -> chosenGroup = value);
            m_142416_(groupPicker);

            // The three action buttons differ only in the action sent; each uses the typed name
            // and chosenGroup.
            m_142416_(Button.m_253074_(
                            Component.m_237115_("luckpermsgui.gui.set_role"),
                            b -> send(AdminActionPacket.Action.SET_GROUP))
                    .m_252987_(rx, 100, 180, 18).m_253136_());
            m_142416_(Button.m_253074_(
                            Component.m_237115_("luckpermsgui.gui.add_group"),
                            b -> send(AdminActionPacket.Action.ADD_GROUP))
                    .m_252987_(rx, 122, 180, 18).m_253136_());
            m_142416_(Button.m_253074_(
                            Component.m_237115_("luckpermsgui.gui.remove_group"),
                            b -> send(AdminActionPacket.Action.REMOVE_GROUP))
                    .m_252987_(rx, 144, 180, 18).m_253136_());
        }

        m_142416_(Button.m_253074_(
                        Component.m_237115_("luckpermsgui.gui.back"),
                        b -> f_96541_.m_91152_(new RoleEditorScreen()))
                .m_252987_(rx, f_96544_ - 26, 90, 20).m_253136_());

        // Rebuilding while the picker is open rebuilds the overlay too, keeping its search text.
        if (pickerOpen) {
            buildPicker();
        }
    }

    private void togglePicker() {
        if (pickerOpen) {
            closePicker();
        } else {
            openPicker();
        }
    }

    /**
     * Rebuilds first so the overlay exists, then asks the server; until the reply arrives the list
     * shows what the cache already holds.
     */
    private void openPicker() {
        pickerOpen = true;
        m_232761_();
        ModNetworking.sendToServer(new RequestKnownPlayersPacket());
    }

    /**
     * Removing the box and nulling the reference means the next buildPicker starts with empty
     * search text.
     */
    private void closePicker() {
        pickerOpen = false;
        if (pickerSearch != null) {
            m_169411_(pickerSearch);
            pickerSearch = null;
        }
        m_232761_();
    }

    private void buildPicker() {
        pkX = 8;
        pkY = 74;
        pkW = 168;
        pkListY = pkY + 22;
        // Rows that fit below the list top with an 8 px margin, clamped to 3..12; e.g. a screen
        // height of 240 gives (240 - 8 - 96) / 14 = 9 rows.
        pkRows = Math.max(3, Math.min(12, (f_96544_ - 8 - pkListY) / PK_ROW_H));
        // A 22 px header for the search box, the rows, then 2 px padding; with 9 rows that is 150.
        pkH = 22 + pkRows * PK_ROW_H + 2;

        String prev = pickerSearch != null ? pickerSearch.m_94155_() : "";
        pickerSearch = new EditBox(f_96547_, pkX + 4, pkY + 3, pkW - 8, 14, Component.m_237119_());
        pickerSearch.m_257771_(Component.m_237115_("luckpermsgui.gui.hint.search"));
        pickerSearch.m_94199_(32);
        pickerSearch.m_94144_(prev);
        // Each edit returns the view to the top before filtering again.
        pickerSearch.m_94151_(s -> {
            pickerScroll = 0;
            applyPickerFilter();
        });
        // Rendered by renderPicker on top of the picker background
        m_7787_(pickerSearch);
        pickerFocusPending = true;
        // Fills the list from the cache straight away, before the server replies.
        reloadPicker();
    }

    private void reloadPicker() {
        pickerAll.clear();
        pickerAll.addAll(KnownPlayersCache.get());
        applyPickerFilter();
    }

    private void applyPickerFilter() {
        pickerFiltered.clear();
        // A null search box means no filter; trimming and lowercasing with ROOT makes matching
        // ignore case whatever the system locale.
        String needle = pickerSearch == null
                ? "" : pickerSearch.m_94155_().trim().toLowerCase(Locale.ROOT);
        for (SyncKnownPlayersPacket.Entry e : pickerAll) {
            // Substring match, so searching ste keeps both Steve and Forester.
            if (!needle.isEmpty()
                    && !e.name().toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            pickerFiltered.add(e);
        }
        // Clamped because the filtered list may now be shorter than the current scroll allows.
        clampPickerScroll();
    }

    private void clampPickerScroll() {
        // e.g. 20 matches and 9 rows allow scrolling up to 11; fewer matches than rows allow 0.
        int max = Math.max(0, pickerFiltered.size() - pkRows);
        pickerScroll = Math.max(0, Math.min(pickerScroll, max));
    }

    /**
     * Only fills in the name; nothing is sent until an action button is pressed.
     */
    private void pick(SyncKnownPlayersPacket.Entry e) {
        nameBox.m_94144_(e.name());
        closePicker();
    }

    /** Sends by UUID when the player is known, otherwise by name. */
    private void send(AdminActionPacket.Action action) {
        String name = nameBox.m_94155_().trim();
        // Does nothing with no name, or when no groups existed to choose from.
        if (name.isEmpty() || chosenGroup == null) {
            return;
        }
        // The cache match ignores case, so a typed steve still resolves to a known Steve's UUID;
        // names not in the cache fall back to a name-only packet.
        UUID uuid = KnownPlayersCache.uuidFor(name);
        if (uuid != null) {
            ModNetworking.sendToServer(AdminActionPacket.member(action, uuid, name, chosenGroup));
        } else {
            ModNetworking.sendToServer(AdminActionPacket.memberByName(action, name, chosenGroup));
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (pickerOpen) {
            // Inside the row area the index is the scroll offset plus the row under the cursor,
            // e.g. scroll 3 and a click 30 px below the list top gives 3 + 2 = 5.
            if (mx >= pkX + 2 && mx < pkX + pkW - 2
                    && my >= pkListY && my < pkListY + pkRows * PK_ROW_H) {
                int idx = pickerScroll + (int) ((my - pkListY) / PK_ROW_H);
                if (idx >= 0 && idx < pickerFiltered.size()) {
                    pick(pickerFiltered.get(idx));
                }
                // Consumed even on an empty row past the end, so the click never reaches widgets
                // underneath.
                return true;
            }
            // Elsewhere inside the overlay, such as the search box, normal widget handling
            // applies.
            if (mx >= pkX && mx < pkX + pkW && my >= pkY && my < pkY + pkH) {
                return super.m_6375_(mx, my, button);
            }
            // A click outside the overlay only closes it and does not go on to the widgets
            // beneath.
            closePicker();
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (pickerOpen && mx >= pkX && mx < pkX + pkW && my >= pkY && my < pkY + pkH) {
            // Scrolls only when there are more matches than rows, but the event is consumed over
            // the overlay either way.
            if (pickerFiltered.size() > pkRows) {
                // One row per event regardless of its size; a positive delta moves toward the top.
                pickerScroll -= (int) Math.signum(delta);
                clampPickerScroll();
            }
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (pickerOpen && keyCode == 256) { // ESC closes the picker, not the screen
            closePicker();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280653_(f_96547_, m_96636_(), f_96543_ / 2, 10, 0xFFFFFF);
        g.m_280430_(f_96547_,
                Component.m_237115_("luckpermsgui.gui.pick_hint"), 8, 40, 0xA0A0A0);
        g.m_280430_(f_96547_,
                Component.m_237115_("luckpermsgui.gui.player"), 180, 42, 0xA0A0A0);

        // The status comes from the editor's latest snapshot as a translation key with string
        // arguments; an empty key hides it.
        if (RoleEditorScreen.latest() != null && !RoleEditorScreen.latest().statusKey().isEmpty()) {
            Component status = Component.m_237110_(RoleEditorScreen.latest().statusKey(),
                    RoleEditorScreen.latest().statusArgs().toArray(new String[0]));
            g.m_280430_(f_96547_, status, 180, f_96544_ - 42, 0x55FF55);
        }

        if (pickerOpen) {
            renderPicker(g, mouseX, mouseY);
        }
    }

    private void renderPicker(GuiGraphics g, int mouseX, int mouseY) {
        // Focus is applied here, once, after the rebuild has finished adding widgets.
        if (pickerFocusPending && pickerSearch != null) {
            this.m_7522_(pickerSearch);
            pickerSearch.m_93692_(true);
            pickerFocusPending = false;
        }
        // A border rectangle 2 px larger on each side, then the near-opaque panel drawn over it.
        g.m_280509_(pkX - 2, pkY - 2, pkX + pkW + 2, pkY + pkH + 2, 0xFF3A3A3E);
        g.m_280509_(pkX, pkY, pkX + pkW, pkY + pkH, 0xF00E0E10);
        if (pickerSearch != null) {
            pickerSearch.m_88315_(g, mouseX, mouseY, 0.0F);
        }

        if (pickerFiltered.isEmpty()) {
            g.m_280430_(f_96547_,
                    Component.m_237115_("luckpermsgui.gui.picker_empty"),
                    pkX + 6, pkListY + 4, 0x808080);
            return;
        }

        int drawn = 0;
        // Draws at most pkRows entries from the scroll index on; drawn counts screen rows while i
        // walks the filtered list.
        for (int i = pickerScroll; i < pickerFiltered.size() && drawn < pkRows; i++, drawn++) {
            int y = pkListY + drawn * PK_ROW_H;
            boolean hover = mouseX >= pkX + 2 && mouseX < pkX + pkW - 2
                    && mouseY >= y && mouseY < y + PK_ROW_H;
            if (hover) {
                g.m_280509_(pkX + 2, y, pkX + pkW - 2, y + PK_ROW_H, 0x40FFFFFF);
            }
            SyncKnownPlayersPacket.Entry e = pickerFiltered.get(i);
            // A name found in the connection's player list is drawn green as online.
            int color = isOnline(e.name()) ? 0x55FF55 : 0xE0E0E0;
            g.m_280488_(f_96547_, e.name(), pkX + 6, y + 3, color);
        }

        // Up arrow when rows are hidden above, down arrow when matches remain below the last
        // visible row.
        if (pickerScroll > 0) {
            g.m_280488_(f_96547_, "\u25B2", pkX + pkW - 12, pkListY + 1, 0x808080);
        }
        if (pickerScroll + pkRows < pickerFiltered.size()) {
            g.m_280488_(f_96547_, "\u25BC",
                    pkX + pkW - 12, pkListY + pkRows * PK_ROW_H - 7, 0x808080);
        }
    }

    /**
     * False when there is no client or connection, so every name then shows as offline.
     */
    private boolean isOnline(String name) {
        return f_96541_ != null && f_96541_.m_91403_() != null
                && f_96541_.m_91403_().m_104938_(name) != null;
    }
}
