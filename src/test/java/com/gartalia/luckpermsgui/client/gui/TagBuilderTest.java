/*
 * Checks TagBuilder's compose, which wraps a text in the tag for each Animation, taking its
 * colours from hex and adding &l when bold is set, and checks that LegacyText can read every
 * composed tag back. hex accepts legacy codes, colour names and #RRGGBB, and falls back to white.
 */
package com.gartalia.luckpermsgui.client.gui;

import static com.gartalia.luckpermsgui.client.gui.TagBuilder.*;
import static com.gartalia.luckpermsgui.client.gui.TagBuilder.Animation.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gartalia.luckpermsgui.util.LegacyText;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

class TagBuilderTest {
    @Test void composeEach() {
        // SOLID uses only the first colour, so the invalid second one, x, makes no difference; &c
        // becomes #ff5555.
        assertEquals("<#ff5555>&lHi", compose(SOLID, "Hi", "&c", "x", true));
        assertEquals("<gradient:#ff5555:#55ff55>Hi</gradient>", compose(GRADIENT, "Hi", "&c", "green", false));
        assertEquals("<flow:#ff5555:#55ff55>&lHi</flow>", compose(FLOW, "Hi", "&c", "green", true));
        assertEquals("<rainbow>Hi</rainbow>", compose(RAINBOW, "Hi", "&c", "green", false));
        assertEquals("<pulse:#ff5555:#55ff55>&lHi</pulse>", compose(PULSE, "Hi", "&c", "green", true));
        assertEquals("<wave:#ff5555>Hi</wave>", compose(WAVE, "Hi", "&c", "green", false));
        // With null text and colours, SOLID yields just the white colour tag.
        assertEquals("<#ffffff>", compose(SOLID, null, null, null, false));
    }

    @Test void composedTagsParse() {
        for (Animation a : Animation.values()) for (boolean b : new boolean[]{true, false}) {
            // For each animation, with and without bold, the parsed text is "Hi" and every sibling
            // has a colour and the bold setting asked for.
            Component c = LegacyText.parse(compose(a, "Hi", "&c", "#00ff00", b));
            assertEquals("Hi", c.getString(), a + " " + b);
            for (Component s : c.getSiblings()) {
                assertEquals(b, s.getStyle().isBold(), a + " " + b);
                assertNotNull(s.getStyle().m_131135_(), a + " " + b);
            }
        }
    }

    @Test void hexNormalises() {
        assertEquals("#ffaa00", hex("&6"));
        assertEquals("#ffaa00", hex("gold"));
        // Surrounding spaces are trimmed and the hex digits lowered.
        assertEquals("#abcdef", hex(" #ABCDEF "));
    }

    @Test void hexFallsBackToWhite() {
        // &l is a format code rather than a colour, so it falls back to white like null, empty and
        // unknown input.
        for (String s : new String[]{null, "", "nope", "&l"}) assertEquals("#ffffff", hex(s), s);
    }
}
