// Stand-in for Minecraft's AbstractWidget: a rectangle with a message that takes clicks and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, Renderable {
    private final int x, y, width, height;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Component getMessage() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean isFocused() { return focused; }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public void onClick(double mx, double my) {}

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Any button counts here and no sound is played; Minecraft's widget takes a click only
        // when it is active and visible, accepts only the left button by default and plays a
        // sound.
        if (!isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280430_(Minecraft.m_91087_().font, message, x, y, 0xFFFFFF);
    }
}
