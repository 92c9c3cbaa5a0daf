/*
 * Carries a server-built list of UUID and name pairs to the client. encode writes the entry count
 * and then each pair, and decode reads them back in that same order. handle queues delivery of the
 * list to KnownPlayersCache on the game thread, and only on the client side.
 */
package com.gartalia.luckpermsgui.net;

import com.gartalia.luckpermsgui.client.KnownPlayersCache;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Servidor -> Cliente: snapshot de la lista de jugadores que han entrado
 * alguna vez al servidor, ordenada alfabéticamente. Se envía en respuesta a
 * {@link RequestKnownPlayersPacket}.
 */
public final class SyncKnownPlayersPacket {

    public record Entry(UUID uuid, String name) {}

    private final List<Entry> entries;

    public SyncKnownPlayersPacket(List<Entry> entries) {
        // A null list becomes a new empty list, so encode can always call size() on it.
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    /**
     * @return los jugadores conocidos del servidor (UUID + nombre visible)
     */
    public List<Entry> entries() {
        return entries;
    }

    public static void encode(SyncKnownPlayersPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entries.size());
        for (Entry e : p.entries) {
            buf.m_130077_(e.uuid());
            // The 32 passed here must match the bound used when decoding the name, or the two
            // sides will disagree.
            buf.m_130072_(e.name(), 32);
        }
    }

    public static SyncKnownPlayersPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            entries.add(new Entry(buf.m_130259_(), buf.m_130136_(32)));
        }
        return new SyncKnownPlayersPacket(entries);
    }

    public static void handle(SyncKnownPlayersPacket p,
                              Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The DistExecutor wrapper means the client-only cache is never reached on a dedicated
        // server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> KnownPlayersCache.accept(p.entries)));
        c.setPacketHandled(true);
    }
}
