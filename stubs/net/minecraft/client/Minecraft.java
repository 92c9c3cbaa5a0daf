// Stand-in for Minecraft's client: the open screen, the local player, its connection, chat and key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Chat lines this client received. */
    public final List<Component> chat = new ArrayList<>();
    private ClientPacketListener connection;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Null closes the open screen; a new one is sized 960x540 and initialised. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, 960, 540);
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** Joins a world as the given player, or leaves it with null. */
    public void setPlayer(LocalPlayer player) {
        f_91074_ = player;
        connection = player == null ? null : new ClientPacketListener();
        if (player == null) f_91080_ = null;
    }
}
