package com.gartalia.luckpermsgui.client.gui;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/** Composes animation tags from visual controls. */
public final class TagBuilder {

    /** Animation kinds offered by the editor. */
    public enum Animation {
        /**
         * Each constant's key is the translation key for its label on the animation buttons.
         */
        SOLID("luckpermsgui.anim.solid"),
        GRADIENT("luckpermsgui.anim.gradient"),
        FLOW("luckpermsgui.anim.flow"),
        RAINBOW("luckpermsgui.anim.rainbow"),
        PULSE("luckpermsgui.anim.pulse"),
        WAVE("luckpermsgui.anim.wave");

        /** Translation key for the human-friendly UI label. */
        public final String key;

        Animation(String key) {
            this.key = key;
        }
    }

    /** Builds a tag string from an animation, two colors, and optional bold. */
    public static String compose(Animation anim, String text, String c1, String c2, boolean bold) {
        // The bold code is placed inside the tag so it applies only to this text. A null text
        // becomes empty.
        String body = (bold ? "&l" : "") + (text == null ? "" : text);
        return switch (anim) {
            // SOLID and WAVE use only the first color, and RAINBOW uses neither. SOLID emits no
            // closing tag.
            case SOLID -> "<" + hex(c1) + ">" + body;
            case GRADIENT -> "<gradient:" + hex(c1) + ":" + hex(c2) + ">" + body + "</gradient>";
            case FLOW -> "<flow:" + hex(c1) + ":" + hex(c2) + ">" + body + "</flow>";
            case RAINBOW -> "<rainbow>" + body + "</rainbow>";
            case PULSE -> "<pulse:" + hex(c1) + ":" + hex(c2) + ">" + body + "</pulse>";
            case WAVE -> "<wave:" + hex(c1) + ">" + body + "</wave>";
        };
    }

    /** Normalizes a color input (#rrggbb, a color code like "&6", or a formatting name) to #rrggbb; falls back to white. */
    public static String hex(String in) {
        if (in == null) return "#ffffff";
        String s = in.trim();
        if (s.isEmpty()) return "#ffffff";
        // Any 7-character value starting with # is passed through, lowercased.
        if (s.startsWith("#") && s.length() == 7) return s.toLowerCase(Locale.ROOT);
        // One leading & or § is stripped. A single remaining character is looked up as a
        // formatting code, and longer strings as a formatting name.
        if (s.startsWith("&") || s.startsWith("§")) s = s.substring(1);
        ChatFormatting f = s.length() == 1
                ? ChatFormatting.m_126645_(Character.toLowerCase(s.charAt(0)))
                : ChatFormatting.m_126657_(s);
        // Lookups that fail, or formatting entries with no color value, end as white.
        if (f != null && f.m_126665_() != null) {
            return String.format(Locale.ROOT, "#%06x", f.m_126665_());
        }
        return "#ffffff";
    }

    private TagBuilder() {
    }
}
