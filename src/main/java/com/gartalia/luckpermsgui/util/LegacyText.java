package com.gartalia.luckpermsgui.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Parses prefix/suffix strings into styled components.
 *
 * <p>Supports <b>legacy</b> codes ({@code &a}, {@code §b}, {@code &#RRGGBB}) and
 * <b>MiniMessage-lite</b> tags:
 *
 * <ul>
 *   <li>{@code <#RRGGBB>} — solid hex color (until the next color / reset)</li>
 *   <li>named colors: {@code <red>}, {@code <green>}, {@code <aqua>}, … ({@code &}/{@code §} codes work too)</li>
 *   <li>{@code <rainbow>text</rainbow>} — multicolor cycle</li>
 *   <li>{@code <gradient:#A:#B[:#C…]>text</gradient>} — fixed gradient</li>
 *   <li>{@code <flow:#A:#B[:…]>text</flow>} — flowing gradient (loops)</li>
 *   <li>{@code <pulse:#A:#B>text</pulse>} — smooth alternation between two colors</li>
 *   <li>{@code <wave:#A>text</wave>} — white light band sweeping over the base color</li>
 *   <li>formats: {@code <bold>}, {@code <italic>}, {@code <underline>}, {@code <strikethrough>}, {@code <obfuscated>}</li>
 *   <li>{@code <reset>} — clears everything</li>
 *   <li>{@code </>} — closes the innermost effect</li>
 * </ul>
 *
 * <p>Color/format tags need no closing tag: {@code <red>hola<green>world}.
 *
 * <p>Animated effects (rainbow, flow, pulse, wave) take the time in seconds from
 * the caller and must be re-evaluated to animate. Effects are colored per
 * character, so the string is split char by char, styled, and recomposed.
 */
public final class LegacyText {

    /** Animation rates. */
    private static final float RAINBOW_SPEED = 0.55f;
    private static final float FLOW_SPEED = 0.40f;
    private static final float PULSE_HZ = 0.50f;
    private static final float WAVE_SPEED = 0.60f;
    private static final float WAVE_WIDTH = 0.30f;

    private static final int MODE_GRADIENT = 0;
    private static final int MODE_RAINBOW = 1;
    private static final int MODE_FLOW = 2;
    private static final int MODE_PULSE = 3;
    private static final int MODE_WAVE = 4;

    /** Mutable formatting cursor. */
    private static final class State {
        TextColor color;
        boolean bold, italic, underline, strikethrough, obfuscated;

        void resetAll() {
            color = null;
            bold = italic = underline = strikethrough = obfuscated = false;
        }

        void resetFormatsKeepColor() {
            bold = italic = underline = strikethrough = obfuscated = false;
        }

        /**
         * Style of the current state. If there's an active gradient
         * ({@code inGradient=true}) we do not apply the solid color — the
         * gradient supplies it per character.
         */
        Style style(boolean inGradient) {
            Style s = Style.f_131099_;
            if (bold) s = s.m_131136_(true);
            if (italic) s = s.m_131155_(true);
            if (underline) s = s.m_131162_(true);
            if (strikethrough) s = s.m_178522_(true);
            if (obfuscated) s = s.m_178524_(true);
            if (!inGradient && color != null) s = s.m_131148_(color);
            return s;
        }
    }

    private static boolean isCodeChar(char c) {
        return c == '&' || c == '§';
    }

    // ------------------------------------------------------------------
    // Main parser.
    // ------------------------------------------------------------------

    /** Static parse — same as calling {@link #parse(String, float)} with {@code seconds = 0}. */
    public static MutableComponent parse(String input) {
        // seconds = 0 gives the first animation frame: a static color layout.
        return parse(input, 0f);
    }

    /**
     * Parse {@code input} → styled component tree.
     *
     * @param input  prefix/suffix text with {@code &}/{@code §} legacy codes
     *               and/or MiniMessage-lite tags.
     * @param seconds seconds for animations (rainbow/flow/pulse/wave).
     */
    public static MutableComponent parse(String input, float seconds) {
        MutableComponent root = Component.m_237119_();
        if (input == null || input.isEmpty()) return root;

        // chars and styles are parallel lists: entry k of styles is the style of chars[k].
        List<Character> chars = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        State st = new State();
        // Each open effect records its start as an index into chars, not into input, so skipped
        // codes and tags do not shift it.
        Deque<Grad> gradStack = new ArrayDeque<>();

        int i = 0;
        int len = input.length();
        while (i < len) {
            char c = input.charAt(i);

            // MiniMessage tag <...>
            if (c == '<') {
                int end = input.indexOf('>', i + 1);
                // indexOf starts at i + 1, so a found '>' is always past i; this only rejects -1,
                // and a '<' with no later '>' is kept as text.
                if (end > i) {
                    // Tags are matched in lowercase, so "<RED>" and "<#FF0000>" work, and gradient
                    // stops are lowercased as well.
                    String tag = input.substring(i + 1, end).trim().toLowerCase(Locale.ROOT);
                    if (isCloseTag(tag)) {
                        // Any closing tag, including the bare "</>", pops the innermost open
                        // effect whatever its kind. With nothing open it is consumed and changes
                        // nothing.
                        closeGradient(gradStack, styles, chars.size(), seconds);
                        i = end + 1;
                        continue;
                    }
                    // An unrecognized tag leaves i on the '<'. That '<' is added as a plain char
                    // and the tag body is then parsed as ordinary text.
                    if (handleTag(tag, st, gradStack, chars.size())) {
                        i = end + 1;
                        continue;
                    }
                    // Tag not recognized → fall through and treat it as literal.
                }
            }

            // Legacy code & / §, with light validation.
            if (isCodeChar(c) && i + 1 < len) {
                char n = input.charAt(i + 1);
                // i + 7 < len means all six digits after "&#" exist. A hex color keeps the
                // bold/italic flags, but a palette color code clears them.
                if (n == '#' && i + 7 < len && isHex6(input, i + 2)) {
                    st.color = TextColor.m_131266_(parseHex(input, i + 2));
                    i += 8;
                    continue;
                }
                ChatFormatting fmt = ChatFormatting.m_126645_(Character.toLowerCase(n));
                if (fmt != null) {
                    applyLegacy(fmt, st);
                    i += 2;
                    continue;
                }
            }

            // Regular char.
            chars.add(c);
            // Inside an open effect the style is stored without its solid color, so closeGradient
            // can paint it. Format flags still apply per char.
            styles.add(st.style(!gradStack.isEmpty()));
            i++;
        }

        // Close pending gradients (authoring error: unclosed tag).
        while (!gradStack.isEmpty()) {
            // Unclosed effects run to the end of the text and are closed innermost first, as
            // explicit closers would be.
            closeGradient(gradStack, styles, chars.size(), seconds);
        }

        return coalesce(root, chars, styles);
    }

    private static boolean isCloseTag(String tag) {
        return tag.equals("/gradient") || tag.equals("/rainbow") || tag.equals("/flow")
                || tag.equals("/pulse") || tag.equals("/wave") || tag.equals("/");
    }

    /** Open a tag. Returns true if recognized. */
    private static boolean handleTag(String tag, State st, Deque<Grad> gradStack, int pos) {
        // Rainbow (keyword).
        if (tag.equals("rainbow")) {
            gradStack.push(new Grad(MODE_RAINBOW, null, pos));
            return true;
        }
        // Full reset.
        if (tag.equals("reset")) {
            // A reset clears the cursor but does not pop open effects, so text after it is still
            // painted by them.
            st.resetAll();
            return true;
        }
        // Parameterized openers gradient:/flow:/pulse: with stops colon-separated.
        if (tag.startsWith("gradient:")) {
            List<TextColor> stops = parseStops(tag.substring("gradient:".length()));
            // If no stop parses, the tag is reported as unrecognized and its text stays literal.
            if (!stops.isEmpty()) { gradStack.push(new Grad(MODE_GRADIENT, stops, pos)); return true; }
            return false;
        }
        if (tag.startsWith("flow:")) {
            List<TextColor> stops = parseStops(tag.substring("flow:".length()));
            if (!stops.isEmpty()) { gradStack.push(new Grad(MODE_FLOW, stops, pos)); return true; }
            return false;
        }
        if (tag.startsWith("pulse:")) {
            List<TextColor> stops = parseStops(tag.substring("pulse:".length()));
            if (!stops.isEmpty()) { gradStack.push(new Grad(MODE_PULSE, stops, pos)); return true; }
            return false;
        }
        // Wave: <wave:#color[:#color…]>. Without color → current or gray.
        if (tag.equals("wave") || tag.startsWith("wave:")) {
            // "wave" is 4 chars, so a longer tag always has the "wave:" prefix. An empty list
            // after parsing falls back to the current color, or 0x888888 if there is none.
            List<TextColor> stops = tag.length() > 4
                    ? parseStops(tag.substring("wave:".length()))
                    : new ArrayList<>();
            if (stops.isEmpty()) {
                stops.add(st.color != null ? st.color : TextColor.m_131266_(0x888888));
            }
            gradStack.push(new Grad(MODE_WAVE, stops, pos));
            return true;
        }
        // Color/format without closing tag: <#hex>, <red>, <bold>.
        if (tag.startsWith("#") && tag.length() == 7 && isHex6(tag, 1)) {
            st.color = TextColor.m_131266_(parseHex(tag, 1));
            return true;
        }
        ChatFormatting fmt = ChatFormatting.m_126657_(tag);
        if (fmt != null) {
            applyLegacy(fmt, st);
            return true;
        }
        return false;
    }

    /** Splits "#A:#B:red" into a list of colors, skipping invalid tokens. */
    private static List<TextColor> parseStops(String spec) {
        List<TextColor> stops = new ArrayList<>();
        // Invalid tokens are dropped, so "#zzzzzz:red" yields only red.
        for (String part : spec.split(":")) {
            TextColor tc = colorToken(part);
            if (tc != null) stops.add(tc);
        }
        return stops;
    }

    /** Applies a formatting code to the cursor; a color also clears the formats. */
    private static void applyLegacy(ChatFormatting fmt, State st) {
        if (fmt == ChatFormatting.RESET) {
            st.resetAll();
        } else if (fmt.m_126664_()) {
            // A palette color clears the formats. "&a&l" is bold green, but "&l&a" is plain green.
            st.color = TextColor.m_131270_(fmt);
            st.resetFormatsKeepColor();
        } else {
            switch (fmt) {
                case BOLD -> st.bold = true;
                case ITALIC -> st.italic = true;
                case UNDERLINE -> st.underline = true;
                case STRIKETHROUGH -> st.strikethrough = true;
                case OBFUSCATED -> st.obfuscated = true;
                default -> { /* color already excluded */ }
            }
        }
    }

    /** Paints the gradient over the uncolored characters in [g.start, end). */
    private static void closeGradient(Deque<Grad> gradStack, List<Style> styles, int end, float seconds) {
        if (gradStack.isEmpty()) return;
        Grad g = gradStack.pop();
        // An effect that wrapped no chars, as in "<rainbow></rainbow>", paints nothing.
        int n = end - g.start;
        if (n <= 0) return;
        for (int k = g.start; k < end; k++) {
            // Do not touch nested gradients already resolved (inner closures ran first).
            if (styles.get(k).m_131135_() != null) continue;
            // pos runs 0..1 inclusive. With 5 chars it is 0, 0.25, 0.5, 0.75 and 1, so the last
            // char gets the final stop. A single char gets 0.
            float pos = n == 1 ? 0f : (float) (k - g.start) / (n - 1);
            TextColor col = colorFor(g, pos, seconds);
            styles.set(k, styles.get(k).m_131148_(col));
        }
    }

    private static TextColor colorFor(Grad g, float pos, float seconds) {
        switch (g.mode) {
            case MODE_RAINBOW -> {
                // Subtracting time moves the hues toward higher pos as seconds grow. At seconds =
                // 0, pos 0 and pos 1 both get hue 0.
                float hue = frac(pos - seconds * RAINBOW_SPEED);
                return TextColor.m_131266_(hsvToRgb(hue, 1f, 1f));
            }
            case MODE_FLOW -> {
                // Adding time moves the pattern the other way from rainbow. gradientLoop wraps
                // last to first, so the seam stays smooth.
                float p = frac(pos + seconds * FLOW_SPEED);
                return gradientLoop(g.stops, p);
            }
            case MODE_PULSE -> {
                // pos is unused, so every char shares one color. f swings 0..1 with a period of 1
                // / PULSE_HZ = 2 s and starts at 0.5, the midpoint. Only the first two stops
                // count, and a single stop pulses toward white.
                float f = 0.5f + 0.5f * (float) Math.sin(seconds * PULSE_HZ * 2 * Math.PI);
                TextColor a = g.stops.get(0);
                TextColor b = g.stops.size() > 1 ? g.stops.get(1) : TextColor.m_131266_(0xFFFFFF);
                return lerp(a, b, f);
            }
            case MODE_WAVE -> {
                // The head takes 1 / 0.6 ≈ 1.67 s to cross the text. The distance is measured
                // around a circle, so the band wraps from the right edge back to the left.
                float head = frac(seconds * WAVE_SPEED); // sawtooth left→right
                float d = Math.abs(pos - head);
                d = Math.min(d, 1f - d);
                // f is 1 at the head and 0 from WAVE_WIDTH away. For example, d = 0.15 gives f =
                // 0.5, halfway to white. Only the first stop is used.
                float f = Math.max(0f, 1f - d / WAVE_WIDTH);
                return lerp(g.stops.get(0), TextColor.m_131266_(0xFFFFFF), f);
            }
            default -> {
                return gradientAt(g.stops, pos);
            }
        }
    }

    /** Group contiguous characters with the same style into siblings. */
    private static MutableComponent coalesce(MutableComponent root, List<Character> chars, List<Style> styles) {
        int n = chars.size();
        for (int i = 0; i < n; ) {
            Style style = styles.get(i);
            StringBuilder sb = new StringBuilder();
            int j = i;
            // Equal adjacent styles merge into one sibling, so uncolored or solid text yields few
            // components.
            while (j < n && styles.get(j).equals(style)) {
                sb.append(chars.get(j));
                j++;
            }
            root.m_7220_(Component.m_237113_(sb.toString()).m_130948_(style));
            i = j;
        }
        return root;
    }

    /**
     * One open effect: its mode, its stops (null only for rainbow, which never reads them) and its
     * first index into chars.
     */
    private static final class Grad {
        final int mode;
        final List<TextColor> stops;
        final int start;
        Grad(int mode, List<TextColor> stops, int start) {
            this.mode = mode;
            this.stops = stops;
            this.start = start;
        }
    }

    // ------------------------------------------------------------------
    // Helpers.
    // ------------------------------------------------------------------

    private static float frac(float x) {
        // Java's % keeps the dividend's sign, so -0.25 becomes 0.75 here.
        x %= 1f;
        return x < 0 ? x + 1f : x;
    }

    /** Linear gradient by stops (N ≥ 1). */
    private static TextColor gradientAt(List<TextColor> stops, float t) {
        // Callers push only non-empty stop lists, so size is at least 1.
        if (stops.size() == 1) return stops.get(0);
        int segments = stops.size() - 1;
        float scaled = t * segments;
        int idx = (int) Math.floor(scaled);
        if (idx < 0) idx = 0;
        // t = 1 would give idx = segments. Clamping keeps idx + 1 valid and puts the fraction at
        // 1, the last stop exactly. With 3 stops and t = 0.75: scaled is 1.5, between stops 1 and
        // 2.
        if (idx >= segments) idx = segments - 1;
        return lerp(stops.get(idx), stops.get(idx + 1), scaled - idx);
    }

    /** Closed gradient: loops last → first. */
    private static TextColor gradientLoop(List<TextColor> stops, float t) {
        // The wrap segment counts too. With 2 stops and t = 0.75, scaled is 1.5, which blends stop
        // 1 back toward stop 0.
        int segments = stops.size();
        float scaled = frac(t) * segments;
        int idx = (int) Math.floor(scaled);
        // A tiny negative remainder plus 1f can round to exactly 1 in float, making scaled equal
        // segments. This keeps idx in range.
        if (idx >= segments) idx = segments - 1;
        TextColor a = stops.get(idx % stops.size());
        TextColor b = stops.get((idx + 1) % stops.size());
        return lerp(a, b, scaled - idx);
    }

    private static TextColor lerp(TextColor a, TextColor b, float f) {
        int av = a.m_131265_(), bv = b.m_131265_();
        int ar = (av >> 16) & 0xFF, ag = (av >> 8) & 0xFF, ab = av & 0xFF;
        int br = (bv >> 16) & 0xFF, bg = (bv >> 8) & 0xFF, bb = bv & 0xFF;
        // f is in 0..1 from every caller, so each channel stays within 0..255.
        int r = Math.round(ar + (br - ar) * f);
        int g = Math.round(ag + (bg - ag) * f);
        int blue = Math.round(ab + (bb - ab) * f);
        return TextColor.m_131266_((r << 16) | (g << 8) | blue);
    }

    private static int hsvToRgb(float h, float s, float v) {
        float r = 0, g = 0, b = 0;
        // h is in [0, 1), and i % 6 maps a stray h = 1 back to case 0. With s = v = 1, hue 0 gives
        // 0xFF0000.
        int i = (int) (h * 6);
        float f = h * 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float u = v * (1 - (1 - f) * s);
        switch (i % 6) {
            case 0 -> { r = v; g = u; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = u; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = u; g = p; b = v; }
            case 5 -> { r = v; g = p; b = q; }
        }
        int ri = Math.round(r * 255), gi = Math.round(g * 255), bi = Math.round(b * 255);
        return (ri << 16) | (gi << 8) | bi;
    }

    /** Parses a MiniMessage color token: "#RRGGBB" or a named color of the palette. */
    private static TextColor colorToken(String s) {
        if (s == null) return null;
        String t = s.trim();
        if (t.isEmpty()) return null;
        if (t.startsWith("#") && t.length() == 7 && isHex6(t, 1)) {
            return TextColor.m_131266_(parseHex(t, 1));
        }
        ChatFormatting fmt = ChatFormatting.m_126657_(t);
        return fmt != null ? TextColor.m_131270_(fmt) : null;
    }

    private static boolean isHex6(String s, int off) {
        // The bounds check comes first, so short input returns false instead of throwing.
        if (off + 6 > s.length()) return false;
        for (int k = 0; k < 6; k++) {
            char c = Character.toLowerCase(s.charAt(off + k));
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'))) return false;
        }
        return true;
    }

    private static int parseHex(String s, int off) {
        // Only called after isHex6, so the six digits always parse and fit within 0xFFFFFF.
        return Integer.parseInt(s.substring(off, off + 6), 16);
    }

    // ------------------------------------------------------------------
    // Lenient helpers (other UI, no animation).
    // ------------------------------------------------------------------

    /**
     * First legacy color code ({@code &} or {@code §}) found in {@code input}.
     * {@code null} if none.
     */
    public static ChatFormatting firstColor(String input) {
        if (input == null) return null;
        for (int i = 0; i + 1 < input.length(); i++) {
            if (isCodeChar(input.charAt(i))) {
                ChatFormatting fmt = ChatFormatting.m_126645_(Character.toLowerCase(input.charAt(i + 1)));
                // Format codes such as "&l" are skipped and scanning continues.
                if (fmt != null && fmt.m_126664_()) return fmt;
            }
        }
        return null;
    }

    /**
     * First color present in {@code input}, including inside gradients/pulse
     * (&-code {@code &a} or MiniMessage-lite {@code <#ff4d00>}{@code <aqua>}
     * in their first stop). {@code null} if there is none.
     */
    public static TextColor firstTextColor(String input) {
        if (input == null) return null;
        int i = 0, len = input.length();
        while (i < len) {
            char c = input.charAt(i);
            if (c == '<') {
                int end = input.indexOf('>', i + 1);
                if (end > i) {
                    String tag = input.substring(i + 1, end).trim().toLowerCase(Locale.ROOT);
                    // Rainbow reports 0xFF5555 as its representative color.
                    if (tag.equals("rainbow")) return TextColor.m_131266_(0xFF5555);
                    // Bare "wave" and effects with no valid stop fall through to the checks below.
                    for (String pfx : new String[]{"gradient:", "flow:", "pulse:", "wave:"}) {
                        if (tag.startsWith(pfx)) {
                            List<TextColor> stops = parseStops(tag.substring(pfx.length()));
                            if (!stops.isEmpty()) return stops.get(0);
                        }
                    }
                    if (tag.startsWith("#") && tag.length() == 7 && isHex6(tag, 1)) {
                        return TextColor.m_131266_(parseHex(tag, 1));
                    }
                    ChatFormatting fmt = ChatFormatting.m_126657_(tag);
                    if (fmt != null && fmt.m_126664_()) return TextColor.m_131270_(fmt);
                    // Unlike parse, an unrecognized tag is skipped whole here.
                    i = end + 1;
                    continue;
                }
            }
            if (isCodeChar(c) && i + 1 < len) {
                char nx = input.charAt(i + 1);
                // isHex6 checks bounds itself, so no length test is needed first.
                if (nx == '#' && isHex6(input, i + 2)) return TextColor.m_131266_(parseHex(input, i + 2));
                ChatFormatting fmt = ChatFormatting.m_126645_(Character.toLowerCase(nx));
                if (fmt != null && fmt.m_126664_()) return TextColor.m_131270_(fmt);
            }
            i++;
        }
        return null;
    }

    /**
     * Nearest palette color by RGB distance. {@code null} if {@code color} is null.
     */
    public static ChatFormatting nearestFormat(TextColor color) {
        if (color == null) return null;
        int v = color.m_131265_();
        int r = (v >> 16) & 0xFF, g = (v >> 8) & 0xFF, b = v & 0xFF;
        ChatFormatting best = ChatFormatting.WHITE;
        long bestDist = Long.MAX_VALUE;
        for (ChatFormatting f : ChatFormatting.values()) {
            // Format codes and entries without a color value are skipped. WHITE is returned only
            // if nothing qualifies.
            if (!f.m_126664_() || f.m_126665_() == null) continue;
            int fv = f.m_126665_();
            int fr = (fv >> 16) & 0xFF, fg = (fv >> 8) & 0xFF, fb = fv & 0xFF;
            // Squared distance orders the same as true distance. With strict <, ties keep the
            // earlier enum entry.
            long d = (long) (r - fr) * (r - fr) + (long) (g - fg) * (g - fg) + (long) (b - fb) * (b - fb);
            if (d < bestDist) { bestDist = d; best = f; }
        }
        return best;
    }

    /**
     * Lenient color parser: "a" / "&a", "#ff2600" (mapped to the nearest
     * palette color), "red". {@code null} if invalid or a format code.
     */
    public static ChatFormatting parseColor(String spec) {
        if (spec == null) return null;
        String s = spec.trim();
        if (s.isEmpty()) return null;
        // One leading code char is stripped. A single char is then looked up as a code, and
        // anything longer as a name. Format codes return null.
        if (s.startsWith("&") || s.startsWith("§")) s = s.substring(1);
        if (s.startsWith("#") && s.length() == 7 && isHex6(s, 1)) {
            return nearestFormat(TextColor.m_131266_(parseHex(s, 1)));
        }
        ChatFormatting fmt = s.length() == 1
                ? ChatFormatting.m_126645_(Character.toLowerCase(s.charAt(0)))
                : ChatFormatting.m_126657_(s);
        return fmt != null && fmt.m_126664_() ? fmt : null;
    }

    /**
     * Name template (with {@code {name}}) by source. Modes: {@code prefix}
     * (opening code of the prefix's first color element + the matching
     * closing tag), {@code own} ({@code ownStyle} as typed, or plain
     * {@code {name}} if empty), {@code suffix} (same as prefix, from the
     * suffix). Null or empty {@code source} → prefix.
     */
    public static String resolveNameSpec(String source,
                                          String ownStyle,
                                          String prefix,
                                          String suffix) {
        // Any unknown source value falls back to the prefix.
        String s = source == null || source.isEmpty() ? "prefix" : source;
        return switch (s) {
            case "own" -> {
                String st = ownStyle == null ? "" : ownStyle.trim();
                yield st.isEmpty() ? "{name}" : st;
            }
            case "suffix" -> nameSpecFromWrapper(suffix);
            default -> nameSpecFromWrapper(prefix);
        };
    }

    /** Turns an uncolored name into a colored component acc. a nameSpec. */
    public static MutableComponent renderName(String nameSpec, String name, float seconds) {
        if (nameSpec == null || nameSpec.isEmpty()) {
            return Component.m_237113_(name);
        }
        // Without a placeholder the name is appended, so the spec's opening codes style it.
        String resolved = nameSpec.contains("{name}")
                ? nameSpec.replace("{name}", name)
                : nameSpec + name;
        return parse(resolved, seconds);
    }

    /**
     * First pair {@code [opener, closer]} from the string's color element
     * ({@code &}/§ code, {@code #RRGGBB}, MiniMessage-lite tag). {@code null}
     * if no color detected.
     */
    private static String[] primaryWrapper(String input) {
        if (input == null) return null;
        int i = 0, len = input.length();
        while (i < len) {
            char c = input.charAt(i);
            if (c == '<') {
                int end = input.indexOf('>', i + 1);
                if (end > i) {
                    // raw keeps its original case for re-emission; the lowercase copy is only for
                    // matching.
                    String raw = input.substring(i + 1, end).trim();
                    String tag = raw.toLowerCase(Locale.ROOT);
                    if (tag.equals("rainbow")) return new String[]{"<rainbow>", "</rainbow>"};
                    if (tag.startsWith("gradient:")) return new String[]{"<" + raw + ">", "</gradient>"};
                    if (tag.startsWith("flow:")) return new String[]{"<" + raw + ">", "</flow>"};
                    if (tag.startsWith("pulse:")) return new String[]{"<" + raw + ">", "</pulse>"};
                    if (tag.equals("wave") || tag.startsWith("wave:")) return new String[]{"<" + raw + ">", "</wave>"};
                    if (tag.startsWith("#") && tag.length() == 7 && isHex6(tag, 1)) {
                        // Solid colors stay active until changed, so they need no closer.
                        return new String[]{"<" + raw + ">", ""};
                    }
                    ChatFormatting fmt = ChatFormatting.m_126657_(tag);
                    if (fmt != null && fmt.m_126664_()) return new String[]{"<" + raw + ">", ""};
                    i = end + 1;
                    continue;
                }
            }
            if (isCodeChar(c) && i + 1 < len) {
                char nx = input.charAt(i + 1);
                if (nx == '#' && isHex6(input, i + 2)) {
                    return new String[]{input.substring(i, i + 8), ""};
                }
                ChatFormatting fmt = ChatFormatting.m_126645_(Character.toLowerCase(nx));
                if (fmt != null && fmt.m_126664_()) {
                    return new String[]{input.substring(i, i + 2), ""};
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Turns the first color wrapper of {@code source} into a {@code {name}}
     * template; plain {@code {name}} if there is none.
     */
    public static String nameSpecFromWrapper(String source) {
        String[] wrap = primaryWrapper(source);
        // "&a[Admin]" gives "&a{name}", and "<gradient:#ff0000:#0000ff>X</gradient>" gives
        // "<gradient:#ff0000:#0000ff>{name}</gradient>".
        return wrap == null ? "{name}" : wrap[0] + "{name}" + wrap[1];
    }

    private LegacyText() {}
}
