// Stand-in for Minecraft's ServerPlayer: a player on the server; its display name as vanilla decorates it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(profile, permissionLevel);
        this.server = server;
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    /** The name after PlayerEvent.NameFormat, with its team's prefix, colour and suffix. */
    public Component getDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, Component.m_237113_(m_6302_()));
        MinecraftForge.EVENT_BUS.post(event);
        PlayerTeam team = server.m_129896_().m_83500_(m_6302_());
        return PlayerTeam.formatNameForTeam(team, event.getDisplayname());
    }

    /** A chat line reaches a player's client: here only the client of the player at this machine. */
    public void sendSystemMessage(Component message) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_())) {
            mc.chat.add(message);
        }
    }
}
