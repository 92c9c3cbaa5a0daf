// Stand-in for Minecraft's MinecraftServer: a world folder with its scoreboard, players and profile cache.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Path worldDir;
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.profileCache = new GameProfileCache(worldDir.resolveSibling("usercache.json"));
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId());
    }

    public Scoreboard m_129896_() {
        return scoreboard;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** One thread plays server and client: the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }
}
