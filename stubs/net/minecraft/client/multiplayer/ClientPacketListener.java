// Stand-in for Minecraft's ClientPacketListener: the client's entry for each online player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public Collection<PlayerInfo> m_105142_() {
        return players.values();
    }

    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo info : players.values()) {
            if (info.m_105312_().getName().equals(name)) return info;
        }
        return null;
    }

    public void addPlayer(GameProfile profile) {
        players.putIfAbsent(profile.getId(), new PlayerInfo(profile));
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }
}
