/*
 * Checks LegacyText's parsing of & codes, hex colours, named tags, gradients and rainbows into
 * components, and its helpers that find a text's first colour, map codes, names or hex to a
 * ChatFormatting, build and render name specs. at and rgb find the style of one character by
 * walking the top-level siblings of a parsed component.
 */
package com.gartalia.luckpermsgui.util;

import static com.gartalia.luckpermsgui.util.LegacyText.*;
import static net.minecraft.ChatFormatting.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import org.junit.jupiter.api.Test;

class LegacyTextTest {
    /**
     * Subtracts each sibling's length until the index falls inside one; for siblings A, B, C and i
     * = 2 it returns C's style. An index past the end throws.
     */
    static Style at(Component c, int i) {
        for (Component s : c.getSiblings()) {
            int n = s.getString().length();
            if (i < n) return s.getStyle();
            i -= n;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Null means the character has no colour.
     */
    static Integer rgb(Component c, int i) {
        TextColor t = at(c, i).m_131135_();
        return t == null ? null : t.m_131265_();
    }

    static TextColor tc(int v) { return TextColor.m_131266_(v); }

    @Test void legacyCodes() {
        // A colour code after &l clears bold, so B is red but not bold, and &r clears the colour
        // for C.
        Component c = parse("&c&lA&cB&rC");
        assertEquals("ABC", c.getString());
        assertEquals(0xFF5555, rgb(c, 0));
        assertTrue(at(c, 0).isBold());
        assertEquals(0xFF5555, rgb(c, 1));
        assertFalse(at(c, 1).isBold());
        assertNull(rgb(c, 2));
    }

    @Test void hexColours() {
        // Both &#RRGGBB and <#rrggbb> set an exact colour, whatever the case of the digits.
        Component c = parse("&#12AB34x<#abcdef>y");
        assertEquals("xy", c.getString());
        assertEquals(0x12AB34, rgb(c, 0));
        assertEquals(0xABCDEF, rgb(c, 1));
    }

    @Test void namedTags() {
        Component c = parse("<red><bold>a<reset>b");
        assertEquals("ab", c.getString());
        assertEquals(0xFF5555, rgb(c, 0));
        assertTrue(at(c, 0).isBold());
        assertNull(rgb(c, 1));
        assertFalse(at(c, 1).isBold());
    }

    @Test void gradientEndsAndCloseTag() {
        // The first and last letters get the exact end colours, and </> closes the gradient so d
        // has no colour.
        Component c = parse("<gradient:#ff0000:#0000ff>abc</>d");
        assertEquals("abcd", c.getString());
        assertEquals(0xFF0000, rgb(c, 0));
        assertEquals(0x0000FF, rgb(c, 2));
        assertNull(rgb(c, 3));
    }

    @Test void rainbowVaries() {
        Component c = parse("<rainbow>abcdef</rainbow>");
        Set<Integer> cols = new HashSet<>();
        for (int i = 0; i < 6; i++) cols.add(rgb(c, i));
        assertFalse(cols.contains(null));
        // Six letters must show at least four distinct colours.
        assertTrue(cols.size() >= 4, cols.toString());
    }

    @Test void unknownKeptLiteral() {
        // An unknown tag and an unknown & code are kept as literal text.
        assertEquals("<nope>x&z", parse("<nope>x&z").getString());
    }

    @Test void firstTextColorFinds() {
        // Format codes such as &l and <bold> are skipped while looking for the first colour.
        assertEquals(tc(0xFF5555), firstTextColor("x&l&cy"));
        assertEquals(tc(0x55FF55), firstTextColor("<bold><green>x"));
        assertEquals(tc(0x00FF00), firstTextColor("<gradient:#00ff00:#0000ff>x"));
        assertNull(firstTextColor("&lplain<nope>"));
    }

    @Test void parseColorAndNearest() {
        assertEquals(RED, parseColor("c"));
        assertEquals(RED, parseColor("&c"));
        assertEquals(RED, parseColor("red"));
        // #ff0000 is nearer DARK_RED (#aa0000, one channel off by 0x55) than RED (#ff5555, two
        // channels off by 0x55).
        assertEquals(DARK_RED, parseColor("#ff0000"));
        // l is a format code, not a colour, so no colour is returned.
        assertNull(parseColor("l"));
        assertNull(parseColor("junk"));
        // 0x50F050 is closest to GREEN, 0x55FF55.
        assertEquals(GREEN, nearestFormat(tc(0x50F050)));
        assertNull(nearestFormat(null));
    }

    @Test void nameSpecs() {
        // An own spec is trimmed, and a blank one becomes plain {name}.
        assertEquals("&b{name}", resolveNameSpec("own", " &b{name} ", "&c", ""));
        assertEquals("{name}", resolveNameSpec("own", " ", "&c", ""));
        // A prefix source takes the prefix's first colour and skips &l; a null source acts the
        // same.
        assertEquals("&c{name}", resolveNameSpec("prefix", "", "&l&c[A]", "&e"));
        assertEquals("&c{name}", resolveNameSpec(null, "", "&c[A]", "&e"));
        assertEquals("&e{name}", resolveNameSpec("suffix", "", "&c", "&e*"));
        // A wrapper's surrounding tags are kept around {name}.
        assertEquals("<gradient:#FF0000:#0000ff>{name}</gradient>",
                nameSpecFromWrapper("<gradient:#FF0000:#0000ff>[A]</gradient>"));
        // An opening tag without a closing one gives plain {name}.
        assertEquals("{name}", nameSpecFromWrapper("<bold>[A]"));
    }

    @Test void renderNames() {
        Component r = renderName("&c[{name}]", "Bob", 0);
        assertEquals("[Bob]", r.getString());
        // Character 1 of "[Bob]" is B, inside the red spec.
        assertEquals(0xFF5555, rgb(r, 1));
        // A spec without {name} still shows the name, in the spec's colour.
        Component s = renderName("&a", "Bob", 0);
        assertEquals("Bob", s.getString());
        assertEquals(0x55FF55, rgb(s, 0));
        assertEquals("Bob", renderName("", "Bob", 0).getString());
    }
}
