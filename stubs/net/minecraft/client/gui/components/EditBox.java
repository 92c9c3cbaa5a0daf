// Stand-in for Minecraft's EditBox: a one-line text field with a hint, a maximum length and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // The responder runs here only when the text really changes. Minecraft's box checks its
        // filter first and then calls the responder on every accepted set.
        boolean changed = !next.equals(value);
        value = next;
        if (changed && responder != null) responder.accept(value);
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int ty = getY() + (getHeight() - 8) / 2;
        if (!value.isEmpty()) g.m_280488_(font, value, getX() + 4, ty, 0xE0E0E0);
        else if (hint != null) g.m_280430_(font, hint, getX() + 4, ty, 0x707070);
    }
}
