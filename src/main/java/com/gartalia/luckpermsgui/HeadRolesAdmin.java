/*
 * Applies admin-panel action packets to LuckPerms groups and users, then sends the admin an
 * AdminDataPacket snapshot of loaded groups, online players and a status key. apply first checks
 * the admin and the LuckPerms and server handles from HeadRolesService; any failure answers at
 * once with a status snapshot. Mutations run on LuckPerms futures, and after() moves back onto the
 * server thread through execute before the snapshot is built. If a future completes exceptionally,
 * the chained thenRun or thenAccept is skipped and no snapshot is sent.
 */
package com.gartalia.luckpermsgui;

import com.gartalia.luckpermsgui.data.GroupInfo;
import com.gartalia.luckpermsgui.data.PlayerLite;
import com.gartalia.luckpermsgui.net.AdminActionPacket;
import com.gartalia.luckpermsgui.net.AdminDataPacket;
import com.gartalia.luckpermsgui.net.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.MetaNode;
import net.luckperms.api.node.types.PrefixNode;
import net.luckperms.api.node.types.SuffixNode;
import net.luckperms.api.node.types.WeightNode;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Aplica las acciones del panel admin sobre LuckPerms y reenvia el snapshot al admin.
 */
public final class HeadRolesAdmin {

    private HeadRolesAdmin() {}

    /* Claves de meta custom de grupo */
    public static final String NAMETAG_COLOR_KEY = "nametag-color";
    /** Origen del color del nombre del grupo ("prefix" por defecto, u "own"). */
    public static final String NAMETAG_SOURCE_KEY = "nametag-source";
    /** Estilo propio del nombre del grupo; solo se guarda cuando el origen es "own". */
    public static final String NAMETAG_STYLE_KEY = "nametag-style";

    public static void apply(ServerPlayer admin, AdminActionPacket pkt) {
        // When admin.m_20310_(2) is false, the admin gets a no_permission snapshot and nothing is
        // changed.
        if (!admin.m_20310_(2)) {
            sendSnapshot(admin, false, "luckpermsgui.status.no_permission");
            return;
        }
        LuckPerms lp = HeadRolesService.INSTANCE.luckPerms();
        MinecraftServer server = HeadRolesService.INSTANCE.server();
        if (lp == null || server == null) {
            sendSnapshot(admin, false, "luckpermsgui.status.no_luckperms");
            return;
        }

        switch (pkt.action()) {
            // OPEN_GUI and REQUEST_DATA both send the current data; only OPEN_GUI sets openScreen
            // to true.
            case OPEN_GUI -> sendSnapshot(admin, true, "");
            case REQUEST_DATA -> sendSnapshot(admin, false, "");
            // The name is trimmed and lowercased first, e.g. " Admin " becomes "admin", and the
            // status shows that same normalized name.
            case CREATE_GROUP -> lp.getGroupManager()
                    .createAndLoadGroup(safeName(pkt.name()))
                    .thenRun(() -> after(admin, "luckpermsgui.status.group_created", safeName(pkt.name())));
            // Delete and save use pkt.name() as sent, without the normalization applied on create.
            case DELETE_GROUP -> deleteGroup(lp, pkt.name())
                    .thenRun(() -> after(admin, "luckpermsgui.status.group_deleted", pkt.name()));
            case SAVE_GROUP -> lp.getGroupManager()
                    .modifyGroup(pkt.name(), g -> applyGroup(g, pkt))
                    .thenRun(() -> after(admin, "luckpermsgui.status.group_saved", pkt.name()));
            // SET_GROUP replaces every inherited group, while ADD_GROUP and REMOVE_GROUP touch
            // only the one node for pkt.name().
            case SET_GROUP -> withUser(lp, pkt, admin, u -> setPrimaryGroup(u, pkt.name()),
                    "luckpermsgui.status.role_assigned", pkt.targetName(), pkt.name());
            case ADD_GROUP -> withUser(lp, pkt, admin,
                    u -> u.data().add(InheritanceNode.builder(pkt.name()).build()),
                    "luckpermsgui.status.added", pkt.targetName(), pkt.name());
            case REMOVE_GROUP -> withUser(lp, pkt, admin,
                    u -> u.data().remove(InheritanceNode.builder(pkt.name()).build()),
                    "luckpermsgui.status.removed", pkt.targetName(), pkt.name());
            default -> sendSnapshot(admin, false, "");
        }
    }

    /* ---------------- helpers ---------------- */

    private static void withUser(LuckPerms lp, AdminActionPacket pkt, ServerPlayer admin,
                                 Consumer<User> mutation, String statusKey, String... args) {
        // With byName the UUID comes from a LuckPerms name lookup; otherwise the packet's targetId
        // is wrapped in an already completed future.
        CompletableFuture<UUID> resolve = pkt.byName()
                ? lp.getUserManager().lookupUniqueId(pkt.targetName())
                : CompletableFuture.completedFuture(pkt.targetId());
        resolve.thenAccept(uuid -> {
            // A null UUID means the lookup found no user, so the admin gets user_not_found with
            // the typed name.
            if (uuid == null) {
                after(admin, "luckpermsgui.status.user_not_found", pkt.targetName());
            } else {
                // modifyUser loads, mutates and saves the user; the status snapshot follows only
                // once that future completes.
                lp.getUserManager().modifyUser(uuid, mutation)
                  .thenRun(() -> after(admin, statusKey, args));
            }
        });
    }

    private static void applyGroup(Group g, AdminActionPacket pkt) {
        // Each node type is cleared before its new node is added, so repeated saves never stack
        // prefixes, suffixes or weights; an empty prefix or suffix leaves none.
        g.data().clear(n -> n instanceof PrefixNode);
        if (!pkt.prefix().isEmpty()) g.data().add(PrefixNode.builder(pkt.prefix(), 100).build());
        g.data().clear(n -> n instanceof SuffixNode);
        if (!pkt.suffix().isEmpty()) g.data().add(SuffixNode.builder(pkt.suffix(), 100).build());
        g.data().clear(n -> n instanceof WeightNode);
        // A weight is always written, and negatives are clamped, e.g. -5 is stored as 0.
        g.data().add(WeightNode.builder(Math.max(0, pkt.weight())).build());

        /* Nunca borrar toda la meta: solo las claves de nombre del grupo. */
        g.data().clear(n -> n instanceof MetaNode mn && NAMETAG_COLOR_KEY.equals(mn.getMetaKey()));
        g.data().clear(n -> n instanceof MetaNode mn && NAMETAG_SOURCE_KEY.equals(mn.getMetaKey()));
        // The source key is always rewritten, and an empty nameSource is stored as "prefix".
        String source = pkt.nameSource().isEmpty() ? "prefix" : pkt.nameSource(); // por defecto, prefijo
        g.data().add(MetaNode.builder(NAMETAG_SOURCE_KEY, source).build());
        g.data().clear(n -> n instanceof MetaNode mn && NAMETAG_STYLE_KEY.equals(mn.getMetaKey()));
        // The style is kept only when the source is "own" and a style was sent, so switching back
        // to "prefix" drops any old style.
        if ("own".equals(source) && !pkt.nameStyle().isEmpty()) {
            g.data().add(MetaNode.builder(NAMETAG_STYLE_KEY, pkt.nameStyle()).build());
        }
    }

    private static void setPrimaryGroup(User u, String group) {
        // Clearing every InheritanceNode first leaves the user with exactly one parent group.
        u.data().clear(n -> n instanceof InheritanceNode); // asignacion limpia: reemplaza el rol
        u.data().add(InheritanceNode.builder(group).build());
    }

    private static CompletableFuture<Void> deleteGroup(LuckPerms lp, String name) {
        Group g = lp.getGroupManager().getGroup(name);
        // getGroup only sees loaded groups; for an unknown name the future completes at once and
        // the group_deleted status is still sent.
        return g != null ? lp.getGroupManager().deleteGroup(g)
                : CompletableFuture.completedFuture(null);
    }

    /** La API de LuckPerms es asincrona: volvemos al hilo del server para reenviar el snapshot. */
    private static void after(ServerPlayer admin, String statusKey, String... args) {
        MinecraftServer s = HeadRolesService.INSTANCE.server();
        // With no server the snapshot is skipped, since there is no thread to run it on.
        if (s != null) s.execute(() -> sendSnapshot(admin, false, statusKey, args));
    }

    /* ---------------- snapshot ---------------- */

    public static void sendSnapshot(ServerPlayer admin, boolean openScreen, String statusKey, String... args) {
        // Groups and players are read fresh on the calling thread each time a snapshot is sent.
        ModNetworking.sendTo(admin, new AdminDataPacket(openScreen, groups(), players(),
                statusKey, List.of(args)));
    }

    private static List<GroupInfo> groups() {
        LuckPerms lp = HeadRolesService.INSTANCE.luckPerms();
        List<GroupInfo> list = new ArrayList<>();
        if (lp == null) return list;
        for (Group g : lp.getGroupManager().getLoadedGroups()) {
            // A group without a weight is listed with weight 0.
            list.add(GroupInfo.of(g.getName(), g.getWeight().orElse(0),
                    ownPrefix(g), ownSuffix(g), metaValue(g, NAMETAG_SOURCE_KEY), metaValue(g, NAMETAG_STYLE_KEY)));
        }
        // Sorts by descending weight: weights 10, 50, 0 list as 50, 10, 0.
        list.sort((a, b) -> Integer.compare(b.weight(), a.weight())); // mayor prioridad arriba
        return list;
    }

    private static List<PlayerLite> players() {
        LuckPerms lp = HeadRolesService.INSTANCE.luckPerms();
        MinecraftServer server = HeadRolesService.INSTANCE.server();
        List<PlayerLite> list = new ArrayList<>();
        if (lp == null || server == null) return list;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            User u = lp.getUserManager().getUser(p.m_20148_());
            // An online player whose LuckPerms user is not loaded is shown in "default".
            String pg = u != null ? u.getPrimaryGroup() : "default";
            list.add(PlayerLite.of(p.m_20148_(), p.m_6302_(), pg));
        }
        // Players are listed by name, ignoring case.
        list.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        return list;
    }

    /** META PROPIA del grupo (no heredada) para rellenar el editor. */
    private static String ownPrefix(Group g) {
        PrefixNode best = null;
        for (Node n : g.getNodes()) {
            // Only the group's own nodes count. The highest priority wins, and with ties the first
            // seen stays because the test is strict, e.g. priorities 100 and 50 give the value of
            // the 100 node.
            if (n instanceof PrefixNode p
                    && (best == null || p.getPriority() > best.getPriority())) best = p;
        }
        // An empty string means the group has no own prefix.
        return best == null ? "" : best.getMetaValue();
    }

    private static String ownSuffix(Group g) {
        SuffixNode best = null;
        for (Node n : g.getNodes()) {
            // Same highest-priority rule as ownPrefix, applied to suffix nodes.
            if (n instanceof SuffixNode s
                    && (best == null || s.getPriority() > best.getPriority())) best = s;
        }
        return best == null ? "" : best.getMetaValue();
    }

    private static String metaValue(Group g, String key) {
        for (Node n : g.getNodes()) {
            // Returns the first matching meta node, so with several the order of getNodes decides;
            // an empty string means the key is absent.
            if (n instanceof MetaNode mn && key.equals(mn.getMetaKey())) return mn.getMetaValue();
        }
        return "";
    }

    private static String safeName(String name) {
        // A null name becomes the empty string.
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }
}
