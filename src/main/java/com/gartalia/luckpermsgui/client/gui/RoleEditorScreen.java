/*
 * Provides a client screen for editing permission groups. On the left is a scrollable group list.
 * On the right, builder rows turn colour, animation and bold choices into tags written into raw
 * prefix, suffix and name fields. Group data arrives as a packet through acceptData and is kept in
 * a static field. An open editor is refreshed by rebuilding its widgets, which reloads the raw
 * fields from the selected group. Save, create and delete only send action packets, so the list
 * changes when the next data packet comes back. A modal colour palette takes the next click and
 * fills one colour box, and render draws a live, time-animated preview of prefix, sample name and
 * suffix.
 */
package com.gartalia.luckpermsgui.client.gui;

import com.gartalia.luckpermsgui.data.GroupInfo;
import com.gartalia.luckpermsgui.net.AdminActionPacket;
import com.gartalia.luckpermsgui.net.AdminDataPacket;
import com.gartalia.luckpermsgui.net.ModNetworking;
import com.gartalia.luckpermsgui.util.LegacyText;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Visual role editor with color/animation builders. */
public final class RoleEditorScreen extends Screen {
    /**
     * Allowed name sources, in the order the cycle button steps through them; a stored source not
     * in this list is shown as prefix.
     */
    private static final List<String> NAME_SOURCES = List.of("own", "prefix", "suffix");
    /**
     * Most recent data packet, static so it survives screen re-creation and is exposed through
     * latest(); null until the first packet arrives, which leaves the group list empty.
     */
    private static AdminDataPacket latest;

    /**
     * Name of the highlighted group; it may name a group not yet present in latest (for example
     * right after doCreate), in which case the fields load empty.
     */
    private String selected;
    /**
     * Animation and bold choices live in fields rather than widgets, so they survive rebuilds
     * (selecting, scrolling, refresh) while the builder text and colour boxes are recreated empty.
     */
    private TagBuilder.Animation pfxAnim = TagBuilder.Animation.GRADIENT;
    private TagBuilder.Animation sfxAnim = TagBuilder.Animation.SOLID;
    private TagBuilder.Animation nameAnim = TagBuilder.Animation.SOLID;
    private boolean pfxBold = true;
    private boolean sfxBold = false;
    private boolean nameBold = false;
    /**
     * Only "own" lets the name builder write into rawName; each rebuild resets this from the
     * selected group's stored source.
     */
    private String nameSource = "prefix";
    /**
     * listRows is recomputed from the screen height on each init and bounds listScroll.
     */
    private int listScroll, listRows;

    private EditBox rawPrefix, rawSuffix, rawName, weightBox, newGroupBox;
    private EditBox pfxText, pfxC1, pfxC2, sfxText, sfxC1, sfxC2, nameC1, nameC2;

    /**
     * While true, the palette overlay is drawn and swallows the next mouse click; paletteTarget is
     * the colour box that receives the pick.
     */
    private boolean paletteOpen;
    private EditBox paletteTarget;

    public RoleEditorScreen() {
        super(Component.m_237115_("luckpermsgui.gui.title"));
    }

    /**
     * Stores the data first, then opens a new editor when the packet asks to open, or else
     * refreshes whichever of this screen or MembersScreen is showing; with no open flag and
     * another screen showing, only the stored data changes.
     */
    public static void acceptData(AdminDataPacket data) {
        latest = data;
        Minecraft mc = Minecraft.m_91087_();
        if (data.openScreen()) {
            if (mc.f_91080_ instanceof RoleEditorScreen s) s.refresh();
            else mc.m_91152_(new RoleEditorScreen());
        } else if (mc.f_91080_ instanceof RoleEditorScreen s) {
            s.refresh();
        } else if (mc.f_91080_ instanceof MembersScreen m) {
            m.refresh();
        }
    }

    public static AdminDataPacket latest() {
        return latest;
    }

    /**
     * Rebuilds every widget and re-runs init, so the list, selection and raw fields reflect
     * latest.
     */
    public void refresh() {
        m_232761_();
    }

    @Override
    protected void m_7856_() {
        // Selection falls back to the first group only when nothing is selected, so a selected
        // name missing from the data stays selected.
        List<GroupInfo> groups = latest != null ? latest.groups() : List.of();
        if (selected == null && !groups.isEmpty()) selected = groups.get(0).name();
        GroupInfo gsel = find(selected);
        // Because the source is reloaded here, an unsaved cycle-button change is discarded on any
        // rebuild.
        nameSource = gsel != null ? gsel.nameSource() : "prefix";

        int leftX = 8;
        int listY = 28;
        int rowH = 18;
        int gap = 2;
        // The bottom 86 pixels hold the new-group box and the create and delete buttons. For
        // example, height 240 gives (240-86-28)/20 = 6 rows, and at least one row is kept. Rows
        // must be known before the scroll is clamped.
        listRows = Math.max(1, (this.f_96544_ - 86 - listY) / (rowH + gap));
        listScroll = clampListScroll(listScroll);
        // Only the visible window of groups gets buttons; each lambda captures its own group name,
        // and the label shows the weight with an arrow on the selected group.
        for (int i = 0; i < listRows && listScroll + i < groups.size(); i++) {
            GroupInfo gi = groups.get(listScroll + i);
            int y = listY + i * (rowH + gap);
            String mark = gi.name().equals(selected) ? "▸ " : "  ";
            m_142416_(Button.m_253074_(Component.m_237113_(mark + gi.name() + " (" + gi.weight() + ")"), b -> this.select(gi.name())).m_252987_(leftX, y, 112, rowH).m_253136_());
        }
        newGroupBox = new EditBox(this.f_96547_, leftX, this.f_96544_ - 74, 112, 16, Component.m_237119_());
        newGroupBox.m_257771_(Component.m_237115_("luckpermsgui.gui.hint.new_group"));
        m_142416_(newGroupBox);
        m_142416_(Button.m_253074_(Component.m_237115_("luckpermsgui.gui.create"), b -> this.doCreate()).m_252987_(leftX, this.f_96544_ - 54, 54, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("luckpermsgui.gui.delete"), b -> this.doDelete()).m_252987_(leftX + 58, this.f_96544_ - 54, 54, 18).m_253136_());

        // The right column starts at x 130, matching the labels drawn in render; builder rows sit
        // 32 pixels apart, each 10 pixels below its label.
        int rx = 130;
        int fieldW = this.f_96543_ - rx - 12;
        buildBlock(rx, 38, fieldW, true);
        buildBlock(rx, 70, fieldW, false);
        buildNameBlock(rx, 102, fieldW);

        // Offset 44 pixels past rx to leave room for the weight label drawn at y 130.
        weightBox = new EditBox(this.f_96547_, rx + 44, 126, 50, 16, Component.m_237119_());
        weightBox.m_257771_(Component.m_237115_("luckpermsgui.gui.hint.weight"));
        m_142416_(weightBox);

        m_142416_(Button.m_253074_(Component.m_237115_("luckpermsgui.gui.save"), b -> this.doSave()).m_252987_(rx, this.f_96544_ - 26, 80, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("luckpermsgui.gui.members"), b -> this.f_96541_.m_91152_(new MembersScreen())).m_252987_(rx + 86, this.f_96544_ - 26, 80, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("luckpermsgui.gui.close"), b -> this.m_7379_()).m_252987_(rx + 172, this.f_96544_ - 26, 60, 20).m_253136_());
        // Runs after every box exists because it writes into the raw boxes and weight; setting raw
        // boxes does not trigger recompose, whose responders sit only on builder boxes.
        loadSelected();
    }

    /**
     * Lays out one builder row left to right: text, animation cycle, two colour boxes each with a
     * palette button, a bold toggle, then the raw field. Fixed widths total 284 plus seven 3-pixel
     * gaps, 305 in all, so fieldW 458 gives a raw box 153 wide; below 375 it stays at its 70-pixel
     * minimum.
     */
    private void buildBlock(int rx, int y, int fieldW, boolean prefix) {
        int g = 3;
        int textW = 80, animW = 64, colW = 46, palW = 16, boldW = 16;
        int fixed = textW + animW + (colW + palW) * 2 + boldW;
        int rawW = Math.max(70, fieldW - fixed - g * 7);
        int x = rx;

        EditBox text = new EditBox(this.f_96547_, x, y, textW, 16, Component.m_237119_());
        text.m_257771_(Component.m_237115_("luckpermsgui.gui.hint.text"));
        // Any edit to the builder text replaces the whole raw field with a freshly composed tag,
        // discarding hand edits made there.
        text.m_94151_(s -> recompose(prefix));
        m_142416_(text);
        x += textW + g;

        // Starts from the field value so the chosen animation persists across rebuilds.
        TagBuilder.Animation initial = prefix ? pfxAnim : sfxAnim;
        m_142416_(CycleButton.m_168894_((TagBuilder.Animation a) -> Component.m_237115_(a.key))
                .m_168961_(TagBuilder.Animation.values()).m_168948_(initial).m_168929_()
                .m_168936_(x, y, animW, 16, Component.m_237115_("luckpermsgui.gui.animation"),
                        (b, v) -> {
                            if (prefix) pfxAnim = v; else sfxAnim = v;
                            recompose(prefix);
                        }));
        x += animW + g;

        EditBox c1 = colorBox(x, y, colW, prefix);
        x += colW + g;
        m_142416_(paletteButton(x, y, palW, c1));
        x += palW + g;
        EditBox c2 = colorBox(x, y, colW, prefix);
        x += colW + g;
        m_142416_(paletteButton(x, y, palW, c2));
        x += palW + g;

        m_142416_(Button.m_253074_(boldLabel(prefix), b -> {
            // Flips the flag, then relabels this same button, since its colour shows the state.
            if (prefix) pfxBold = !pfxBold; else sfxBold = !sfxBold;
            b.m_93666_(boldLabel(prefix));
            recompose(prefix);
        }).m_252987_(x, y, boldW, 16).m_253136_());
        x += boldW + g;

        EditBox raw = new EditBox(this.f_96547_, x, y, rawW, 16, Component.m_237119_());
        // Raw tags can be long, so this box accepts up to 256 characters.
        raw.m_94199_(256);
        m_142416_(raw);

        // Fields are assigned only after all widgets exist; until then recompose's null check
        // skips composing.
        if (prefix) {
            pfxText = text; pfxC1 = c1; pfxC2 = c2; rawPrefix = raw;
        } else {
            sfxText = text; sfxC1 = c1; sfxC2 = c2; rawSuffix = raw;
        }
    }

    /**
     * Same layout as buildBlock, but a 92-wide source cycle replaces the text box, leaving the raw
     * box 12 pixels narrower; it composes the {name} placeholder instead of user text.
     */
    private void buildNameBlock(int rx, int y, int fieldW) {
        int g = 3;
        int srcW = 92, animW = 64, colW = 46, palW = 16, boldW = 16;
        int fixed = srcW + animW + (colW + palW) * 2 + boldW;
        int rawW = Math.max(70, fieldW - fixed - g * 7);
        int x = rx;

        // Picking a source only records it and does not recompose; the value is sent on save.
        m_142416_(CycleButton.m_168894_((String s) -> Component.m_237115_("luckpermsgui.gui.namesrc." + s))
                .m_232502_(NAME_SOURCES).m_168948_(NAME_SOURCES.contains(nameSource) ? nameSource : "prefix").m_168929_()
                .m_168936_(x, y, srcW, 16, Component.m_237115_("luckpermsgui.gui.name_source"),
                        (b, v) -> nameSource = v));
        x += srcW + g;

        m_142416_(CycleButton.m_168894_((TagBuilder.Animation a) -> Component.m_237115_(a.key))
                .m_168961_(TagBuilder.Animation.values()).m_168948_(nameAnim).m_168929_()
                .m_168936_(x, y, animW, 16, Component.m_237115_("luckpermsgui.gui.animation"),
                        (b, v) -> {
                            nameAnim = v;
                            recomposeName();
                        }));
        x += animW + g;

        nameC1 = nameColorBox(x, y, colW);
        x += colW + g;
        m_142416_(paletteButton(x, y, palW, nameC1));
        x += palW + g;
        nameC2 = nameColorBox(x, y, colW);
        x += colW + g;
        m_142416_(paletteButton(x, y, palW, nameC2));
        x += palW + g;

        m_142416_(Button.m_253074_(nameBoldLabel(), b -> {
            nameBold = !nameBold;
            b.m_93666_(nameBoldLabel());
            recomposeName();
        }).m_252987_(x, y, boldW, 16).m_253136_());
        x += boldW + g;

        rawName = new EditBox(this.f_96547_, x, y, rawW, 16, Component.m_237119_());
        rawName.m_94199_(256);
        m_142416_(rawName);
    }

    /**
     * Each edit recomposes its row; the box accepts any form TagBuilder.hex normalizes, and the
     * hint shows the hex form.
     */
    private EditBox colorBox(int x, int y, int w, boolean prefix) {
        EditBox box = new EditBox(this.f_96547_, x, y, w, 16, Component.m_237119_());
        box.m_257771_(Component.m_237113_("#rrggbb"));
        box.m_94151_(s -> recompose(prefix));
        m_142416_(box);
        return box;
    }

    private EditBox nameColorBox(int x, int y, int w) {
        EditBox box = new EditBox(this.f_96547_, x, y, w, 16, Component.m_237119_());
        box.m_257771_(Component.m_237113_("#rrggbb"));
        box.m_94151_(s -> recomposeName());
        m_142416_(box);
        return box;
    }

    /**
     * Aims the palette at one colour box; the pick itself is handled in the click handler.
     */
    private Button paletteButton(int x, int y, int w, EditBox target) {
        return Button.m_253074_(Component.m_237113_("▦"), b -> {
            paletteTarget = target;
            paletteOpen = true;
        }).m_252987_(x, y, w, 16).m_253136_();
    }

    /**
     * A green B means bold is on, dark gray means off.
     */
    private Component boldLabel(boolean prefix) {
        boolean on = prefix ? pfxBold : sfxBold;
        return Component.m_237113_("B").m_130944_(on ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY, ChatFormatting.BOLD);
    }

    private Component nameBoldLabel() {
        return Component.m_237113_("B").m_130944_(nameBold ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY, ChatFormatting.BOLD);
    }

    /**
     * Overwrites the whole raw box with TagBuilder.compose output. For example, GRADIENT with text
     * Admin, colours &c and #00ff00, and bold on gives
     * <gradient:#ff5555:#00ff00>&lAdmin</gradient>.
     */
    private void recompose(boolean prefix) {
        if (prefix) {
            if (pfxText == null) return;
            rawPrefix.m_94144_(TagBuilder.compose(pfxAnim, pfxText.m_94155_(), pfxC1.m_94155_(), pfxC2.m_94155_(), pfxBold));
        } else {
            if (sfxText == null) return;
            rawSuffix.m_94144_(TagBuilder.compose(sfxAnim, sfxText.m_94155_(), sfxC1.m_94155_(), sfxC2.m_94155_(), sfxBold));
        }
    }

    /**
     * Null checks guard calls made before the name row exists; with any source but own, builder
     * edits leave rawName untouched.
     */
    private void recomposeName() {
        if (rawName == null || nameC1 == null || nameC2 == null) return;
        if (!"own".equals(nameSource)) return;
        rawName.m_94144_(TagBuilder.compose(nameAnim, "{name}", nameC1.m_94155_(), nameC2.m_94155_(), nameBold));
    }

    /**
     * Rebuilding runs init, whose loadSelected copies the newly selected group into the raw
     * fields.
     */
    private void select(String name) {
        selected = name;
        m_232761_();
    }

    /**
     * With no matching group, the raw fields are cleared and the weight shows 0.
     */
    private void loadSelected() {
        GroupInfo gi = find(selected);
        rawPrefix.m_94144_(gi != null ? gi.prefix() : "");
        rawSuffix.m_94144_(gi != null ? gi.suffix() : "");
        rawName.m_94144_(gi != null ? gi.nameStyle() : "");
        weightBox.m_94144_(gi != null ? Integer.toString(gi.weight()) : "0");
    }

    /**
     * Sends the raw fields, not the builder inputs. A weight that fails to parse, such as 12a,
     * falls back to the group's stored weight, or to 0 if the group is unknown.
     */
    private void doSave() {
        if (selected == null) return;
        GroupInfo gi = find(selected);
        ModNetworking.sendToServer(AdminActionPacket.saveGroup(selected, rawPrefix.m_94155_(), rawSuffix.m_94155_(), parseInt(weightBox.m_94155_(), gi != null ? gi.weight() : 0), nameSource, rawName.m_94155_()));
    }

    /**
     * Blank names are ignored; the typed name is sent as entered, while its lowercase form is
     * selected ahead of the reply so a refreshed list holding that name highlights it.
     */
    private void doCreate() {
        String name = newGroupBox.m_94155_().trim();
        if (!name.isEmpty()) {
            selected = name.toLowerCase(Locale.ROOT);
            ModNetworking.sendToServer(AdminActionPacket.createGroup(name));
        }
    }

    /**
     * Clearing the selection lets the next init fall back to the first group.
     */
    private void doDelete() {
        if (selected != null) {
            ModNetworking.sendToServer(AdminActionPacket.deleteGroup(selected));
            selected = null;
        }
    }

    /**
     * Linear, case-sensitive search over the latest data; returns null when there is no data, no
     * name or no match.
     */
    private GroupInfo find(String name) {
        if (latest == null || name == null) return null;
        for (GroupInfo gi : latest.groups()) if (gi.name().equals(name)) return gi;
        return null;
    }

    /**
     * Trims surrounding spaces; non-numeric text or values beyond int range return the fallback.
     */
    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Collects the three raw values, using empty strings for boxes not yet built, and passes them
     * with nameSource to LegacyText.resolveNameSpec.
     */
    private String currentNameSpec() {
        String pfx = rawPrefix != null ? rawPrefix.m_94155_() : "";
        String sfx = rawSuffix != null ? rawSuffix.m_94155_() : "";
        String own = rawName != null ? rawName.m_94155_() : "";
        return LegacyText.resolveNameSpec(nameSource, own, pfx, sfx);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // While the palette is open, each click is consumed and closes it. A click on a swatch
        // writes its colour (0x80ff00 becomes #80ff00), which fires that box's responder and
        // recomposes its row; a click elsewhere changes nothing.
        if (paletteOpen) {
            Integer rgb = swatchAt(mx, my);
            if (rgb != null && paletteTarget != null) {
                paletteTarget.m_94144_(String.format(Locale.ROOT, "#%06x", rgb));
            }
            paletteOpen = false;
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The group list scrolls when it holds more groups than rows; rebuilding reloads the fields
        if (mx >= 8 && mx < 120 && my >= 28 && my < this.f_96544_ - 86) {
            // A positive delta (wheel up) moves one row toward the first group; the event is
            // consumed even when clamping leaves the scroll unchanged, and widgets are rebuilt
            // only on a real change.
            int next = clampListScroll(listScroll - (int) Math.signum(delta));
            if (next != listScroll) {
                listScroll = next;
                m_232761_();
            }
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    /**
     * Keeps the top row within 0..size-listRows. For example, 10 groups in 6 rows allows 0 to 4;
     * when all groups fit, the negative bound collapses to 0.
     */
    private int clampListScroll(int scroll) {
        int size = latest != null ? latest.groups().size() : 0;
        return Math.max(0, Math.min(scroll, size - listRows));
    }

    /**
     * The palette is 8 by 5 swatches of 16 pixels (128 by 80) centred on screen; the hit test and
     * the drawing compute the same origin.
     */
    private static final int PAL_COLS = 8, PAL_ROWS = 5, PAL_SW = 16;

    /**
     * Maps a point to a swatch by integer division of its offset; for example, width 480 puts the
     * grid at x 176, so x 200 is column 1. Returns null outside the grid.
     */
    private Integer swatchAt(double mx, double my) {
        int pw = PAL_COLS * PAL_SW, ph = PAL_ROWS * PAL_SW;
        int ox = (this.f_96543_ - pw) / 2;
        int oy = (this.f_96544_ - ph) / 2;
        if (mx < ox || mx >= ox + pw || my < oy || my >= oy + ph) return null;
        int c = (int) ((mx - ox) / PAL_SW);
        int r = (int) ((my - oy) / PAL_SW);
        return colorAt(c, r);
    }

    /**
     * The bottom row is a gray ramp from black in column 0 to white in column 7; column 3 gives
     * round(3/7*255) = 109, or 0x6d6d6d. Other rows are full-saturation hues in eighths of the
     * wheel, darkening 0.22 in value per row, so row 3 has value 0.34.
     */
    private static int colorAt(int col, int row) {
        if (row == PAL_ROWS - 1) {
            int v = Math.round((col / (float) (PAL_COLS - 1)) * 255f);
            return (v << 16) | (v << 8) | v;
        }
        return hsv(col / (float) PAL_COLS, 1f, 1f - row * 0.22f);
    }

    /**
     * Converts hue, saturation and value in 0..1 to packed 0xRRGGBB by choosing one of six hue
     * sectors. For example, h 0.25 and v 1 give sector 1 with f 0.5, so red 0.5 rounds to 128,
     * green to 255 and blue to 0, giving 0x80ff00.
     */
    private static int hsv(float h, float s, float v) {
        // The modulo folds h = 1 back into sector 0.
        int i = (int) (h * 6) % 6;
        float f = h * 6 - (int) (h * 6);
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float u = v * (1 - (1 - f) * s);
        float r = 0, g = 0, b = 0;
        switch (i) {
            case 0 -> { r = v; g = u; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = u; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = u; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Background, then widgets, then text and overlays, so labels and preview draw over
        // widgets and the palette covers everything.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);
        g.m_280653_(this.f_96547_, this.m_96636_(), this.f_96543_ / 2, 10, 0xFFFFFF);

        int rx = 130;
        g.m_280430_(this.f_96547_, Component.m_237115_("luckpermsgui.gui.prefix_raw"), rx, 28, 0xA0A0A0);
        g.m_280430_(this.f_96547_, Component.m_237115_("luckpermsgui.gui.suffix_raw"), rx, 60, 0xA0A0A0);
        g.m_280430_(this.f_96547_, Component.m_237115_("luckpermsgui.gui.name_label"), rx, 92, 0xA0A0A0);
        g.m_280430_(this.f_96547_, Component.m_237115_("luckpermsgui.gui.weight"), rx, 130, 0xA0A0A0);

        // Seconds from the game's millisecond clock; this value drives animated tags in the
        // preview.
        float t = Util.m_137550_() / 1000f;
        String pfx = rawPrefix != null ? rawPrefix.m_94155_() : "";
        String sfx = rawSuffix != null ? rawSuffix.m_94155_() : "";
        // The preview joins the prefix, the resolved name shown for a sample player called Steve,
        // and the suffix, as currently typed, so unsaved edits are visible.
        Component preview =
                Component.m_237119_().m_7220_(LegacyText.parse(pfx, t))
                        .m_7220_(LegacyText.renderName(currentNameSpec(), "Steve", t))
                        .m_7220_(LegacyText.parse(sfx, t));
        int py = 160;
        g.m_280430_(this.f_96547_, Component.m_237115_("luckpermsgui.gui.preview"), rx, py - 12, 0xA0A0A0);
        // A translucent black strip behind the preview, ending 12 pixels from the right edge like
        // the fields.
        g.m_280509_(rx, py - 2, this.f_96543_ - 12, py + 14, 0x66000000);
        g.m_280430_(this.f_96547_, preview, rx + 4, py + 2, 0xFFFFFF);

        // A server status, when present, is translated with its arguments and drawn above the
        // bottom buttons.
        if (latest != null && !latest.statusKey().isEmpty()) {
            Component status = Component.m_237110_(latest.statusKey(), latest.statusArgs().toArray(new String[0]));
            g.m_280430_(this.f_96547_, status, rx, this.f_96544_ - 40, 0x55FF55);
        }

        if (paletteOpen) {
            renderPalette(g, mouseX, mouseY);
        }
    }

    /**
     * Dims the screen and draws a 3-pixel dark frame around the grid. Each swatch is one pixel
     * smaller than its cell so gaps separate neighbours, and the hovered swatch gets a white
     * outline.
     */
    private void renderPalette(GuiGraphics g, int mouseX, int mouseY) {
        int pw = PAL_COLS * PAL_SW, ph = PAL_ROWS * PAL_SW;
        int ox = (this.f_96543_ - pw) / 2;
        int oy = (this.f_96544_ - ph) / 2;
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x99000000);
        g.m_280509_(ox - 3, oy - 3, ox + pw + 3, oy + ph + 3, 0xFF202024);
        for (int r = 0; r < PAL_ROWS; r++) {
            for (int c = 0; c < PAL_COLS; c++) {
                int sx = ox + c * PAL_SW, sy = oy + r * PAL_SW;
                // Full alpha is added because colorAt returns RGB only.
                g.m_280509_(sx, sy, sx + PAL_SW - 1, sy + PAL_SW - 1, 0xFF000000 | colorAt(c, r));
                if (mouseX >= sx && mouseX < sx + PAL_SW && mouseY >= sy && mouseY < sy + PAL_SW) {
                    g.m_280637_(sx, sy, PAL_SW - 1, PAL_SW - 1, 0xFFFFFFFF);
                }
            }
        }
    }

    /**
     * Returning false keeps the game running instead of pausing while the editor is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
