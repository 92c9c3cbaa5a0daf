package com.gartalia.luckpermsgui;

import com.gartalia.luckpermsgui.net.ClientboundRolePacket;
import com.gartalia.luckpermsgui.net.ModNetworking;
import com.gartalia.luckpermsgui.util.LegacyText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.EventSubscription;
import net.luckperms.api.event.group.GroupDataRecalculateEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.ServerChatEvent;

/**
 * Núcleo del mod sobre LuckPerms: traduce el grupo primario, prefix y suffix
 * de cada jugador a equipos del scoreboard, al chat y a los datos que se
 * envían a los clientes.
 */
public final class HeadRolesService {

    public static final HeadRolesService INSTANCE = new HeadRolesService();

    private MinecraftServer server;

    private LuckPerms luckPerms;
    private EventSubscription<UserDataRecalculateEvent> userSub;
    private EventSubscription<GroupDataRecalculateEvent> groupSub;
    private boolean active;

    private HeadRolesService() {
    }

    // ---- ciclo de vida ----------------------------------------------------

    public void onServerStarting(MinecraftServer srv) {
        this.server = srv;
        try {
            // If LuckPerms is not loaded, this throws and we return before "active" is set. Every
            // handler then does nothing.
            this.luckPerms = LuckPermsProvider.get();
        } catch (IllegalStateException ex) {
            HeadRoles.LOGGER.error(
                    "LuckPerms no esta disponible: el mod Head Roles quedara inactivo.", ex);
            return;
        }
        EventBus bus = luckPerms.getEventBus();
        // These subscriptions are made before "active" is set. Events that arrive in between are
        // ignored by the active check.
        this.userSub = bus.subscribe(UserDataRecalculateEvent.class, this::onUserRecalc);
        this.groupSub = bus.subscribe(GroupDataRecalculateEvent.class, this::onGroupRecalc);

        // Limpiar equipos gestionados heredados de ejecuciones anteriores.
        Scoreboard sb = srv.m_129896_();
        // Stale hr_ teams are cleared before any player is assigned, so no one stays in a team
        // from an earlier run.
        TeamSync.removeManagedTeams(sb);

        this.active = true;
        for (ServerPlayer p : srv.m_6846_().m_11314_()) {
            assignPlayer(p);
        }
        HeadRoles.LOGGER.info("Head Roles activo (enganchado a LuckPerms).");
    }

    public void onServerStopping(MinecraftServer srv) {
        // Subscriptions are closed first so no new recalculation tasks get queued. Tasks already
        // queued see active == false and stop.
        if (userSub != null) { userSub.close(); userSub = null; }
        if (groupSub != null) { groupSub.close(); groupSub = null; }
        if (active && server != null) {
            // Solo se eliminan los equipos que Head Roles creo (prefijo hr_).
            if (HeadRolesConfig.INSTANCE.removeTeamsOnStop.get()) {
                TeamSync.removeManagedTeams(server.m_129896_());
            }
        }
        active = false;
        this.server = null;
        this.luckPerms = null;
    }

    public boolean isActive() { return active; }

    public LuckPerms luckPerms() { return luckPerms; }

    public MinecraftServer server() { return server; }

    // ---- jugadores --------------------------------------------------------

    public void onPlayerJoin(ServerPlayer player) {
        if (!active) return;
        assignPlayer(player);
        // Enviar al jugador nuevo los datos visuales de todos los conectados.
        syncAllTo(player);
    }

    public void onPlayerLeave(ServerPlayer player) {
        // Only a managed team is left; a team created by other plugins or commands is not touched.
        if (!active || server == null) return;
        // Sacar al jugador de su equipo gestionado y borrar los que queden vacíos.
        Scoreboard sb = server.m_129896_();
        PlayerTeam current = sb.m_83500_(player.m_6302_());
        if (current != null && current.m_5758_().startsWith(TeamSync.PREFIX)) {
            sb.m_83495_(player.m_6302_());
        }
        // Removes the team the player just left if it has no members left.
        TeamSync.pruneEmptyManagedTeams(sb);
    }

    /**
     * Garantiza que el jugador esté en un equipo gestionado; si ya lo está,
     * no hace nada.
     */
    public void ensureAssignedForDisplay(ServerPlayer player) {
        if (!active || server == null) return;
        PlayerTeam current = server.m_129896_().m_83500_(player.m_6302_());
        if (current != null && current.m_5758_().startsWith(TeamSync.PREFIX)) return;
        // Uses applyTeam rather than assignPlayer, so no packet is sent to clients.
        applyTeam(player);
    }

    public void onChat(ServerChatEvent event) {
        if (!active || luckPerms == null) return;
        if (!HeadRolesConfig.INSTANCE.chatEnabled.get()) return;

        ServerPlayer player = event.getPlayer();
        Role role = resolveRole(player);
        // The event is not canceled, so the normal chat message goes through unchanged.
        if (role == null) return; // deja pasar el chat vanilla

        HeadRolesConfig.Config cfg = HeadRolesConfig.INSTANCE;
        String rawPrefix = nz(role.meta.getPrefix());
        String rawSuffix = nz(role.meta.getSuffix());

        MutableComponent prefix = LegacyText.parse(cfg.applyPrefix.get()
                ? withTrailingSpace(rawPrefix, cfg.ensurePrefixSpace.get()) : "");
        MutableComponent suffix = LegacyText.parse(cfg.applySuffix.get()
                ? withLeadingSpace(rawSuffix, cfg.ensureSuffixSpace.get()) : "");
        MutableComponent name = LegacyText.renderName(nameSpec(role), player.m_6302_(), 0f);

        String rawMessage = event.getMessage().getString();
        // Color codes in the message are parsed only when the option is on and the player has the
        // permission node. Otherwise the text is sent literally.
        boolean canColor = cfg.chatAllowColorPermission.get()
                && role.user.getCachedData().getPermissionData()
                        .checkPermission(cfg.chatColorPermissionNode.get()).asBoolean();
        Component message = canColor ? LegacyText.parse(rawMessage) : Component.m_237113_(rawMessage);

        Component line = buildChatLine(cfg.chatFormat.get(), prefix, name, suffix, message);
        // The original message is canceled and the rebuilt line is broadcast in its place.
        event.setCanceled(true);
        server.m_6846_().m_240416_(line, false);
    }

    // ---- reacción a cambios de LuckPerms ----------------------------------

    private void onUserRecalc(UserDataRecalculateEvent event) {
        if (!active || server == null) return;
        UUID uuid = event.getUser().getUniqueId();
        // The server is captured in a local because onServerStopping sets the field to null.
        // Scoreboard work is deferred to the server thread with execute.
        MinecraftServer s = this.server;
        s.execute(() -> {
            if (!active) return; // el servidor pudo pararse antes de ejecutar la tarea
            // The player may have left before the task runs.
            ServerPlayer p = s.m_6846_().m_11259_(uuid);
            if (p == null) return;
            assignPlayer(p);
            TeamSync.pruneEmptyManagedTeams(s.m_129896_());
        });
    }

    private void onGroupRecalc(GroupDataRecalculateEvent event) {
        if (!active || server == null) return;
        String groupName = event.getGroup().getName();
        MinecraftServer s = this.server;
        s.execute(() -> {
            if (!active) return;
            for (ServerPlayer p : s.m_6846_().m_11314_()) {
                User u = luckPerms.getUserManager().getUser(p.m_20148_());
                // Only players whose primary group matches, ignoring case, are reassigned. Users
                // not loaded are skipped.
                if (u != null && groupName.equalsIgnoreCase(u.getPrimaryGroup())) {
                    assignPlayer(p);
                }
            }
            TeamSync.pruneEmptyManagedTeams(s.m_129896_());
        });
    }

    /** Asigna el equipo del jugador y difunde el resultado a todos los clientes. */
    private void assignPlayer(ServerPlayer player) {
        String[] strings = applyTeam(player);
        // A user not yet loaded in LuckPerms gets no packet. Array order is prefix, suffix,
        // nameSpec.
        if (strings == null) return;
        ModNetworking.sendToAll(new ClientboundRolePacket(List.of(
                new ClientboundRolePacket.Entry(player.m_20148_(), strings[0], strings[1], strings[2]))));
    }

    /**
     * Coloca al jugador en el equipo de su grupo primario y aplica su estilo.
     * Devuelve prefix, suffix y nameSpec, o null si el usuario no está cargado.
     */
    private String[] applyTeam(ServerPlayer player) {
        Role role = resolveRole(player);
        if (role == null) {
            if (HeadRolesConfig.INSTANCE.debugLogging.get()) {
                HeadRoles.LOGGER.info("Usuario {} aun no cargado en LuckPerms; se omite.", player.m_6302_());
            }
            return null;
        }
        HeadRolesConfig.Config cfg = HeadRolesConfig.INSTANCE;

        // The group may be null when the primary group name does not resolve. The team is still
        // named after groupName, with weight 0.
        int weight = role.group != null ? role.group.getWeight().orElse(0) : 0;
        String teamName = TeamSync.teamName(role.groupName, weight, cfg.weightBase.get());
        Scoreboard sb = server.m_129896_();
        PlayerTeam team = TeamSync.ensureTeam(sb, teamName);

        String rawPrefix = nz(role.meta.getPrefix());
        String rawSuffix = nz(role.meta.getSuffix());
        String nameSpec = nameSpec(role);
        String prefix = cfg.applyPrefix.get()
                ? withTrailingSpace(rawPrefix, cfg.ensurePrefixSpace.get()) : "";
        String suffix = cfg.applySuffix.get()
                ? withLeadingSpace(rawSuffix, cfg.ensureSuffixSpace.get()) : "";
        ChatFormatting color = resolveTeamColor(cfg, role.meta, nameSpec);

        TeamSync.applyStyle(team, role.groupName, prefix, suffix, color);
        sb.m_6546_(player.m_6302_(), team);

        if (cfg.debugLogging.get()) {
            HeadRoles.LOGGER.info("{} -> grupo '{}' (weight {}), equipo '{}', color {}",
                    player.m_6302_(), role.groupName, weight, teamName, color);
        }
        // computeStrings must build exactly the same values, or clients will see something
        // different from the teams.
        return new String[]{ prefix, suffix, nameSpec };
    }

    /**
     * Resuelve el estilo del nombre del rol a partir de los metadatos
     * nametag-source / nametag-style, o del antiguo nametag-color si no hay
     * fuente definida.
     */
    private String nameSpec(Role role) {
        HeadRolesConfig.Config cfg = HeadRolesConfig.INSTANCE;
        // Sin color aplicado, el nombre se muestra tal cual.
        if (!cfg.applyColor.get()) return "{name}";
        String rawPrefix = nz(role.meta.getPrefix());
        String rawSuffix = nz(role.meta.getSuffix());

        String source = nz(role.meta.getMetaValue("nametag-source"));
        String style = nz(role.meta.getMetaValue("nametag-style"));

        if (source.isEmpty()) {
            String legacy = nz(role.meta.getMetaValue("nametag-color"));
            if (!legacy.isEmpty()) {
                source = "own";
                style = legacyColorToNameStyle(legacy);
            } else {
                source = "prefix";
            }
        }
        return LegacyText.resolveNameSpec(source, style, rawPrefix, rawSuffix);
    }

    /**
     * Convierte un color legacy (hex #RRGGBB o nombre/código de color) en un
     * estilo de nombre.
     */
    private static String legacyColorToNameStyle(String legacy) {
        String lc = legacy.trim();
        // Any "#" followed by six characters is taken as hex. Example: "#FF5555" becomes
        // "<#FF5555>{name}". An unknown color name gives a plain "{name}".
        if (lc.startsWith("#") && lc.length() == 7) {
            return "<" + lc + ">{name}";
        }
        ChatFormatting f = LegacyText.parseColor(lc);
        return f != null ? "<" + f.m_126666_() + ">{name}" : "{name}";
    }

    /** Color del equipo: metadato de color si está habilitado, si no el primer color del nombre. */
    private ChatFormatting resolveTeamColor(HeadRolesConfig.Config cfg, CachedMetaData meta, String nameSpec) {
        if (!cfg.applyColor.get()) return null;
        if (cfg.colorFromMeta.get()) {
            ChatFormatting fromMeta = LegacyText.parseColor(meta.getMetaValue(cfg.colorMetaKey.get()));
            if (fromMeta != null) return fromMeta;
        }
        TextColor first = LegacyText.firstTextColor(nameSpec);
        // Team colors are limited to ChatFormatting, so a hex color is reduced to the nearest
        // format.
        return first != null ? LegacyText.nearestFormat(first) : null;
    }

    // ---- difusión al cliente ----------------------------------------------

    /** Envía al jugador indicado los datos de rol de todos los jugadores conectados. */
    public void syncAllTo(ServerPlayer target) {
        if (!active || server == null) return;
        List<ClientboundRolePacket.Entry> list = new ArrayList<>();
        // Includes the target player. Players not yet loaded are left out, and an empty list sends
        // nothing.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            String[] s = computeStrings(p);
            if (s == null) continue;
            list.add(new ClientboundRolePacket.Entry(p.m_20148_(), s[0], s[1], s[2]));
        }
        if (list.isEmpty()) return;
        ModNetworking.sendTo(target, new ClientboundRolePacket(list));
    }

    /** Mismos strings que {@link #applyTeam}, sin tocar el scoreboard. */
    private String[] computeStrings(ServerPlayer player) {
        Role role = resolveRole(player);
        if (role == null) return null;
        HeadRolesConfig.Config cfg = HeadRolesConfig.INSTANCE;
        String rawPrefix = nz(role.meta.getPrefix());
        String rawSuffix = nz(role.meta.getSuffix());
        String prefix = cfg.applyPrefix.get()
                ? withTrailingSpace(rawPrefix, cfg.ensurePrefixSpace.get()) : "";
        String suffix = cfg.applySuffix.get()
                ? withLeadingSpace(rawSuffix, cfg.ensureSuffixSpace.get()) : "";
        return new String[]{ prefix, suffix, nameSpec(role) };
    }

    // ---- resolución LuckPerms --------------------------------------------

    /** Datos de rol ya resueltos desde LuckPerms para un jugador. */
    private static final class Role {
        final User user;
        final String groupName;
        final Group group;
        final CachedMetaData meta;
        Role(User user, String groupName, Group group, CachedMetaData meta) {
            this.user = user; this.groupName = groupName; this.group = group; this.meta = meta;
        }
    }

    /**
     * Resuelve grupo primario + metadatos. Devuelve null si el usuario aún no
     * está cargado en LuckPerms.
     */
    private Role resolveRole(ServerPlayer player) {
        User user = luckPerms.getUserManager().getUser(player.m_20148_());
        if (user == null) return null;
        String groupName = user.getPrimaryGroup();
        Group group = luckPerms.getGroupManager().getGroup(groupName);
        CachedMetaData meta = resolveMeta(user, group);
        return new Role(user, groupName, group, meta);
    }

    private CachedMetaData resolveMeta(User user, Group group) {
        boolean fromGroup = HeadRolesConfig.INSTANCE.metaSource.get() == HeadRolesConfig.MetaSource.GROUP;
        // In GROUP mode, an unresolved group falls back to the user's effective metadata.
        if (fromGroup && group != null) {
            return group.getCachedData().getMetaData();
        }
        // USER (o grupo no resuelto): metaData efectivo del usuario, que ya
        // incluye la herencia de sus grupos.
        return user.getCachedData().getMetaData();
    }

    private static String nz(String s) { return s == null ? "" : s; }

    /** Asegura el espacio final del prefix para separarlo del nombre. */
    private static String withTrailingSpace(String s, boolean enable) {
        // Example: "[Admin]" becomes "[Admin] ". An empty prefix stays empty, so no stray space
        // appears.
        return (enable && !s.isEmpty() && !s.endsWith(" ")) ? s + " " : s;
    }

    /** Asegura el espacio inicial del suffix para separarlo del nombre. */
    private static String withLeadingSpace(String s, boolean enable) {
        return (enable && !s.isEmpty() && !s.startsWith(" ")) ? " " + s : s;
    }

    /**
     * Construye la línea de chat a partir de la plantilla, sustituyendo los
     * tokens {@code {prefix}}, {@code {name}}, {@code {suffix}} y
     * {@code {message}}; el texto literal restante pasa por {@link LegacyText}.
     */
    private static Component buildChatLine(String template,
                                                  Component prefix, Component name,
                                                  Component suffix, Component message) {
        MutableComponent out = Component.m_237119_();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        int len = template.length();
        // Tokens are matched case-sensitively at each position and may repeat. Any other brace
        // text stays literal. The player's message is inserted as a finished component, so tokens
        // typed in it are never expanded. Example: "{prefix}{name}: {message}" gives prefix, name,
        // ": ", message.
        while (i < len) {
            if (startsWith(template, i, "{prefix}")) {
                flush(out, literal); out.m_7220_(prefix); i += "{prefix}".length(); continue;
            }
            if (startsWith(template, i, "{name}")) {
                flush(out, literal); out.m_7220_(name); i += "{name}".length(); continue;
            }
            if (startsWith(template, i, "{suffix}")) {
                flush(out, literal); out.m_7220_(suffix); i += "{suffix}".length(); continue;
            }
            if (startsWith(template, i, "{message}")) {
                flush(out, literal); out.m_7220_(message); i += "{message}".length(); continue;
            }
            literal.append(template.charAt(i));
            i++;
        }
        flush(out, literal);
        return out;
    }

    private static void flush(MutableComponent out, StringBuilder literal) {
        if (literal.length() > 0) {
            // Each literal run is parsed on its own; empty runs add nothing.
            out.m_7220_(LegacyText.parse(literal.toString()));
            literal.setLength(0);
        }
    }

    private static boolean startsWith(String s, int at, String token) {
        // regionMatches returns false past the end of the string, so a token cut off at the end
        // stays literal.
        return s.regionMatches(at, token, 0, token.length());
    }
}
