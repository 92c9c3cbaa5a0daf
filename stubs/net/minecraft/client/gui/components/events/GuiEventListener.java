// Stand-in for Minecraft's GuiEventListener: what a screen forwards mouse and key input to.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double x, double y, int button) { return false; }

    default boolean m_6050_(double x, double y, double delta) { return false; }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean isMouseOver(double x, double y) { return false; }

    default void m_93692_(boolean focused) {}

    default boolean isFocused() { return false; }
}
