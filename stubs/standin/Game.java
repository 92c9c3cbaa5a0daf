// The stand-in game: an integrated server and its client in one thread, with the mod loaded as Forge loads it.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.luckperms.StandinLuckPerms;

public final class Game {
    private static Game current;

    private final MinecraftServer server;
    private final StandinLuckPerms luckPerms;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Minecraft client = Minecraft.m_91087_();
    private String localName;
    private boolean stopped;

    private Game(Path folder, boolean withLuckPerms) {
        ModLoader.loadMods();
        Path world = folder.resolve("world");
        server = new MinecraftServer(world);
        ServerLifecycleHooks.setCurrentServer(server);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, world.resolve("serverconfig"));
        luckPerms = withLuckPerms ? StandinLuckPerms.start() : null;
        client.chat.clear();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** Starts a game over {@code <folder>/world}; a game still running is stopped first. */
    public static Game start(Path folder, boolean withLuckPerms) {
        if (current != null) current.stop();
        current = new Game(folder, withLuckPerms);
        return current;
    }

    public MinecraftServer server() { return server; }
    public Minecraft client() { return client; }
    public LuckPerms luckPerms() { return luckPerms == null ? null : luckPerms.api(); }
    public String localName() { return localName; }

    public ServerPlayer player(String name) {
        return server.m_6846_().getPlayerByName(name);
    }

    /** Joins a player; the first one to join in this game is the player at this client. */
    public ServerPlayer join(String name, boolean op) {
        if (player(name) != null) throw new IllegalStateException(name + " is already online");
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        int level = op ? 4 : 0;
        server.m_129927_().add(profile);
        try {
            Path data = server.m_129843_(LevelResource.f_78176_);
            Files.createDirectories(data);
            Path dat = data.resolve(profile.getId() + ".dat");
            if (!Files.exists(dat)) Files.createFile(dat);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (luckPerms != null) luckPerms.loadUser(profile.getId(), name);
        ServerPlayer player = new ServerPlayer(server, profile, level);
        server.m_6846_().m_11314_().add(player);
        if (localName == null) {
            localName = name;
            client.setPlayer(new LocalPlayer(profile, level));
            for (ServerPlayer p : server.m_6846_().m_11314_()) client.m_91403_().addPlayer(p.m_36316_());
        } else if (client.m_91403_() != null) {
            client.m_91403_().addPlayer(profile);
        }
        // Minecraft broadcasts a translatable join message; this stub sends literal English text,
        // as it also does for the leave message.
        server.m_6846_().m_240416_(Component.m_237119_().m_7220_(player.getDisplayName())
                .append(" joined the game").m_130944_(ChatFormatting.YELLOW), false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        tick();
        return player;
    }

    public void leave(String name) {
        ServerPlayer player = player(name);
        if (player == null) throw new IllegalStateException(name + " is not online");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        if (luckPerms != null) luckPerms.unloadUser(player.m_20148_());
        if (name.equals(localName) && client.f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            client.setPlayer(null);
        } else if (client.m_91403_() != null) {
            client.m_91403_().removePlayer(player.m_20148_());
        }
        server.m_6846_().m_240416_(Component.m_237119_().m_7220_(player.getDisplayName())
                .append(" left the game").m_130944_(ChatFormatting.YELLOW), false);
        tick();
    }

    /** A chat line; a leading '/' runs a command. */
    public void chat(String name, String text) {
        ServerPlayer player = player(name);
        if (player == null) throw new IllegalStateException(name + " is not online");
        if (text.startsWith("/")) {
            try {
                dispatcher.execute(text.substring(1), new CommandSourceStack(player));
            } catch (CommandSyntaxException e) {
                player.sendSystemMessage(Component.m_237113_(e.getMessage()).m_130944_(ChatFormatting.RED));
            }
        } else {
            ServerChatEvent event = new ServerChatEvent(player, text, Component.m_237113_(text));
            MinecraftForge.EVENT_BUS.post(event);
            if (!event.isCanceled()) {
                // Minecraft decorates chat through a chat type with a translation key; here the
                // line is built literally from the name in angle brackets and the message that the
                // listeners left in the event.
                server.m_6846_().m_240416_(Component.m_237113_("<").m_7220_(player.getDisplayName())
                        .append("> ").m_7220_(event.getMessage()), false);
            }
        }
        tick();
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) leave(p.m_6302_());
        if (luckPerms != null) luckPerms.stop();
        ServerLifecycleHooks.setCurrentServer(null);
        if (current == this) current = null;
    }

    // ---- the client ----------------------------------------------------------

    /** One client tick, START then END. */
    public void tick() {
        // A real client posts these every tick, twenty times a second, without being asked; in
        // this stub a tick happens only when Game calls it, after each action.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Escape: closes (or is handled by) the open screen, or opens the pause menu. */
    public void escape() {
        if (client.f_91080_ != null) client.f_91080_.m_7933_(256, 1, 0);
        else if (client.f_91074_ != null) client.m_91152_(new PauseScreen(true));
        tick();
    }

    public void press(String keyName) {
        KeyMapping key = client.keyMappings.stream().filter(k -> k.getName().equals(keyName)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping " + keyName));
        key.press();
        tick();
    }

    public void click(double x, double y) {
        if (client.f_91080_ != null) client.f_91080_.m_6375_(x, y, 0);
        tick();
    }

    public void scroll(double x, double y, double delta) {
        if (client.f_91080_ != null) client.f_91080_.m_6050_(x, y, delta);
        tick();
    }

    /** The tab list as the client orders it: team name, then player name. */
    public List<PlayerInfo> tabList() {
        if (client.m_91403_() == null) return List.of();
        List<PlayerInfo> list = new ArrayList<>(client.m_91403_().m_105142_());
        // Minecraft's tab list also puts spectators after the other players before it compares
        // teams; this stub sorts only by team name, then by player name ignoring case.
        list.sort(Comparator.comparing((PlayerInfo p) -> teamName(p.m_105312_().getName()))
                .thenComparing(p -> p.m_105312_().getName().toLowerCase(Locale.ROOT)));
        return list;
    }

    /** What the tab list shows for a player: the name set by the mod, else the team-decorated name. */
    public Component tabName(PlayerInfo info) {
        return info.getTabListDisplayName() != null ? info.getTabListDisplayName()
                : PlayerTeam.formatNameForTeam(team(info.m_105312_().getName()), Component.m_237113_(info.m_105312_().getName()));
    }

    /** The name tag the client draws above another player's head. */
    public Component nameTag(String name) {
        ServerPlayer p = player(name);
        if (p == null) throw new IllegalStateException(name + " is not online");
        AbstractClientPlayer seen = new AbstractClientPlayer(p.m_36316_(), 0);
        // Forge posts this event from the renderer on each frame that a tag is drawn, with the
        // renderer, pose and light; here it is posted once per call, with only the player and the
        // team-decorated name.
        RenderNameTagEvent event = new RenderNameTagEvent(seen,
                PlayerTeam.formatNameForTeam(team(name), Component.m_237113_(name)));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getContent();
    }

    private PlayerTeam team(String name) {
        return server.m_129896_().m_83500_(name);
    }

    private String teamName(String name) {
        PlayerTeam t = team(name);
        return t == null ? "" : t.m_5758_();
    }
}
