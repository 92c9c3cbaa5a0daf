// The README's start: types lines into the stand-in game and prints what the player at this client gets.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;

public final class Console {
    private static final String USAGE = "usage: join NAME [op] | leave NAME | NAME: TEXT | stop | screen | click N"
            + " | type N TEXT | mouse X Y | scroll X Y DELTA | esc | press KEY | tab | tags";

    private final Game game;
    private int chatSeen;
    private Screen lastScreen;
    private int mouseX = -1, mouseY = -1;

    private Console(Game game) {
        this.game = game;
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of("run");
        boolean luckPerms = true;
        for (String a : args) {
            if (a.equals("--no-luckperms")) luckPerms = false;
            else folder = Path.of(a);
        }
        Console console = new Console(Game.start(folder, luckPerms));
        System.out.println("Head Roles stand-in game in " + folder.toAbsolutePath()
                + (luckPerms ? " with" : " without") + " LuckPerms. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            try {
                if (!console.run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            console.report();
        }
        console.game.stop();
        System.out.println("stopped");
    }

    private boolean run(String line) {
        String[] w = line.split("\\s+");
        Minecraft mc = game.client();
        int colon = line.indexOf(':');
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            game.chat(line.substring(0, colon), line.substring(colon + 1).trim());
            return true;
        }
        switch (w[0]) {
            case "join" -> game.join(w[1], w.length > 2 && w[2].equals("op"));
            case "leave" -> game.leave(w[1]);
            case "stop" -> { return false; }
            case "screen" -> printScreen(mc.f_91080_);
            case "click" -> {
                AbstractWidget widget = (AbstractWidget) widget(mc, w[1]);
                game.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
            }
            case "type" -> {
                String[] parts = line.split("\\s+", 3);
                ((EditBox) widget(mc, w[1])).m_94144_(parts.length > 2 ? parts[2] : "");
                game.tick();
            }
            case "mouse" -> {
                mouseX = Integer.parseInt(w[1]);
                mouseY = Integer.parseInt(w[2]);
                game.click(mouseX, mouseY);
            }
            case "scroll" -> game.scroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "esc" -> game.escape();
            case "press" -> game.press(w[1]);
            case "tab" -> {
                for (PlayerInfo info : game.tabList()) System.out.println("  " + ansi(game.tabName(info)));
            }
            case "tags" -> {
                for (ServerPlayer p : game.server().m_6846_().m_11314_()) {
                    if (!p.m_6302_().equals(game.localName())) System.out.println("  " + ansi(game.nameTag(p.m_6302_())));
                }
            }
            default -> System.out.println(USAGE);
        }
        return true;
    }

    private static GuiEventListener widget(Minecraft mc, String n) {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        return mc.f_91080_.children().get(Integer.parseInt(n));
    }

    /** New chat lines of the player at this client, and a screen that opened. */
    private void report() {
        List<Component> chat = game.client().chat;
        for (; chatSeen < chat.size(); chatSeen++) System.out.println(ansi(chat.get(chatSeen)));
        Screen screen = game.client().f_91080_;
        if (screen != null && screen != lastScreen) System.out.println("[screen] " + screen.m_96636_().getString());
        lastScreen = screen;
    }

    private void printScreen(Screen screen) {
        if (screen == null) {
            System.out.println("no screen is open");
            return;
        }
        System.out.println("[screen] " + screen.m_96636_().getString());
        List<GuiEventListener> children = screen.children();
        for (int i = 0; i < children.size(); i++) {
            if (!(children.get(i) instanceof AbstractWidget w)) continue;
            StringBuilder sb = new StringBuilder(String.format("  %2d %s (%d,%d %dx%d)", i,
                    w.getClass().getSimpleName(), w.getX(), w.getY(), w.getWidth(), w.getHeight()));
            if (w instanceof EditBox box) {
                sb.append(" value=\"").append(box.m_94155_()).append('"');
                if (box.getHint() != null) sb.append(" hint=\"").append(box.getHint().getString()).append('"');
            } else {
                sb.append(" \"").append(w.getMessage().getString()).append('"');
            }
            System.out.println(sb);
        }
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, mouseX, mouseY, 0f);
        System.out.println("  drawn:");
        for (GuiGraphics.Text t : g.texts()) {
            if (!t.text().isEmpty()) System.out.printf("    (%d,%d) #%06X %s%n", t.x(), t.y(), t.color() & 0xFFFFFF, t.text());
        }
    }

    /** A component with ANSI 24-bit colours and bold. */
    static String ansi(Component c) {
        StringBuilder sb = new StringBuilder();
        append(sb, c, Style.f_131099_);
        return sb.append("\u001b[0m").toString();
    }

    private static void append(StringBuilder sb, Component c, Style parent) {
        Style style = c.getStyle().applyTo(parent);
        String text = c.contentText();
        if (!text.isEmpty()) {
            sb.append("\u001b[0m");
            TextColor color = style.m_131135_();
            if (color != null) {
                int v = color.m_131265_();
                sb.append("\u001b[38;2;").append(v >> 16 & 0xFF).append(';').append(v >> 8 & 0xFF).append(';')
                        .append(v & 0xFF).append('m');
            }
            if (style.isBold()) sb.append("\u001b[1m");
            sb.append(text);
        }
        for (Component s : c.getSiblings()) append(sb, s, style);
    }
}
