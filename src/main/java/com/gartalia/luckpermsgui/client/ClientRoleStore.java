package com.gartalia.luckpermsgui.client;

import com.gartalia.luckpermsgui.net.ClientboundRolePacket;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Roles pushed by the server, keyed by player UUID. Each entry carries the
 * prefix, the suffix and the name spec.
 */
public final class ClientRoleStore {

    public record RoleEntry(String prefix, String suffix, String nameSpec) {}

    private static final Map<UUID, RoleEntry> ROLES = new ConcurrentHashMap<>();

    /**
     * Merges into the map: a player missing from this batch keeps its old entry, and only clear()
     * drops entries. If an id repeats, the later entry wins.
     */
    public static void accept(List<ClientboundRolePacket.Entry> entries) {
        for (ClientboundRolePacket.Entry e : entries) {
            ROLES.put(e.id(), new RoleEntry(e.prefix(), e.suffix(), e.nameSpec()));
        }
    }

    /**
     * Returns null for players the server has not sent, and callers then leave the default text.
     */
    public static RoleEntry get(UUID id) {
        return ROLES.get(id);
    }

    public static void clear() {
        ROLES.clear();
    }

    private ClientRoleStore() {}
}
