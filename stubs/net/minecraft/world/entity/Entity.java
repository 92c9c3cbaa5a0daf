// Stand-in for Minecraft's Entity: its UUID, server, permission level and scoreboard name.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class Entity {
    private final UUID uuid;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public MinecraftServer m_20194_() {
        return null;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public String m_6302_() {
        return uuid.toString();
    }
}
