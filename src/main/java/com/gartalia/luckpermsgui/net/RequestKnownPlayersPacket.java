package com.gartalia.luckpermsgui.net;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Cliente -> Servidor: "dame los jugadores que han entrado alguna vez".
 *
 * <p>Sin payload. El servidor revalida {@code m_20310_(2)} y responde con un
 * {@link SyncKnownPlayersPacket}.
 */
public final class RequestKnownPlayersPacket {

    public static void encode(RequestKnownPlayersPacket p, FriendlyByteBuf buf) {
        // Sin campos.
    }

    public static RequestKnownPlayersPacket decode(FriendlyByteBuf buf) {
        return new RequestKnownPlayersPacket();
    }

    public static void handle(RequestKnownPlayersPacket p,
                              Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            // The check is repeated on the server for every request. Nothing the client checked
            // counts here.
            if (sender == null || !sender.m_20310_(2)) return;
            MinecraftServer server = sender.m_20194_();
            if (server == null) return;
            ModNetworking.sendTo(sender, new SyncKnownPlayersPacket(collect(server)));
        });
        c.setPacketHandled(true);
    }

    /**
     * Construye el snapshot uniendo DOS fuentes: los jugadores conectados (vienen
     * primero y su nombre no se sobrescribe) y los {@code .dat} del directorio de
     * datos de jugadores, cuyo nombre se resuelve desde la caché de perfiles del
     * servidor (se omiten si no lo tiene). El resultado va ordenado por nombre y
     * sin nombres repetidos (sin distinguir mayúsculas).
     */
    private static List<SyncKnownPlayersPacket.Entry> collect(MinecraftServer server) {
        Map<UUID, String> byUuid = new HashMap<>();
        // Online players go in first, so a .dat for the same UUID is skipped below and the live
        // name is kept.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            byUuid.put(sp.m_20148_(), sp.m_36316_().getName());
        }
        try {
            File dir = server.m_129843_(LevelResource.f_78176_).toFile();
            File[] files = dir.listFiles((d, fileName) ->
                    fileName.toLowerCase(Locale.ROOT).endsWith(".dat"));
            if (files != null) {
                for (File f : files) {
                    String base = f.getName();
                    // This strips four characters. For example, a 40-character file name leaves 36
                    // characters of UUID text.
                    String uuidStr = base.substring(0, base.length() - ".dat".length());
                    UUID uuid;
                    try {
                        uuid = UUID.fromString(uuidStr);
                    } catch (IllegalArgumentException e) {
                        // Files whose base name does not parse as a UUID are skipped.
                        continue;
                    }
                    if (byUuid.containsKey(uuid)) continue;
                    // Without a profile cache, or without a cached entry for this UUID, the name
                    // stays null and the file is skipped.
                    String name = server.m_129927_() == null
                            ? null
                            : server.m_129927_().m_11002_(uuid).map(gp -> gp.getName()).orElse(null);
                    if (name == null || name.isEmpty()) continue;
                    byUuid.put(uuid, name);
                }
            }
        } catch (Exception ignored) {
            // Sin datos de jugadores accesibles: nos quedamos con los conectados.
        }
        List<SyncKnownPlayersPacket.Entry> entries = new ArrayList<>(byUuid.size());
        byUuid.forEach((u, n) -> entries.add(new SyncKnownPlayersPacket.Entry(u, n)));
        // The sort runs before deduplication, so for each name the entry kept is the first in this
        // order. The sort is stable, so ties keep the map's iteration order.
        entries.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        Set<String> seen = new LinkedHashSet<>();
        List<SyncKnownPlayersPacket.Entry> unique = new ArrayList<>(entries.size());
        for (SyncKnownPlayersPacket.Entry e : entries) {
            // Locale.ROOT avoids locale-specific case rules. Two UUIDs whose names differ only in
            // case keep just one entry.
            if (seen.add(e.name().toLowerCase(Locale.ROOT))) unique.add(e);
        }
        return unique;
    }
}
