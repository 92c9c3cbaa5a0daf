// Stand-in for Minecraft's Screen: holds widgets, forwards input to them and renders them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen implements GuiEventListener, Renderable {
    public Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    public Font f_96547_;

    private final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component m_96636_() {
        return title;
    }

    public void init(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.font;
        f_96543_ = width;
        f_96544_ = height;
        // Each call here clears, rebuilds and posts Init.Post again. In Minecraft a repeat init
        // only repositions the widgets, and a cancellable Init.Pre event comes first.
        clearWidgets();
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addListener));
    }

    protected void m_7856_() {}

    public void m_232761_() {
        clearWidgets();
        m_7856_();
    }

    private void clearWidgets() {
        children.clear();
        renderables.clear();
        m_7522_(null);
    }

    // What ScreenEvent.Init.Post's addListener adds: a child, also rendered when it can be.
    private void addListener(GuiEventListener listener) {
        children.add(listener);
        if (listener instanceof Renderable r) renderables.add(r);
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
        if (widget instanceof Renderable r) renderables.remove(r);
        if (focused == widget) m_7522_(null);
    }

    public List<GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }

    private GuiEventListener childAt(double x, double y) {
        for (GuiEventListener child : children) if (child.isMouseOver(x, y)) return child;
        return null;
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Only the first child under the pointer is tried here, and it is focused even if it
        // refuses the click; Minecraft tries the children in turn and focuses the one that
        // accepts.
        GuiEventListener child = childAt(x, y);
        if (child == null) return false;
        m_7522_(child); // before the click, which may rebuild the widgets
        return child.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        GuiEventListener child = childAt(x, y);
        return child != null && child.m_6050_(x, y, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here; Minecraft first asks shouldCloseOnEsc.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }
}
