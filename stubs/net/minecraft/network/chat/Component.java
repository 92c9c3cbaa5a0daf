// Stand-in for Minecraft's Component: literal, translatable and empty text with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** Its own text, without the siblings: a translatable is resolved. */
    String contentText();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text: its own, then the siblings'. */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentText());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }
}
