package com.gartalia.luckpermsgui.net;

import com.gartalia.luckpermsgui.client.ClientRoleStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Servidor -> Cliente: prefijo, sufijo y estilo de nombre por jugador. */
public final class ClientboundRolePacket {
    private final List<Entry> entries;

    /**
     * Un rol (por UUID) a aplicar en el cliente.
     *
     * @param id       UUID del jugador al que aplica el rol
     * @param prefix   prefijo ({@code null} se envía como {@code ""})
     * @param suffix   sufijo ({@code null} se envía como {@code ""})
     * @param nameSpec especificación de estilo de nombre ({@code null} se envía como {@code ""})
     */
    public record Entry(UUID id, String prefix, String suffix, String nameSpec) {}

    /**
     * Construye el paquete con su lista de {@link Entry}.
     *
     * @param entries roles a aplicar
     */
    public ClientboundRolePacket(List<Entry> entries) {
        // entries must not be null, because encode and handle use it without a check.
        this.entries = entries;
    }

    public static void encode(ClientboundRolePacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entries.size());
        for (Entry e : pkt.entries) {
            buf.m_130077_(e.id());
            // Nulls become empty strings on the wire, so the client never receives null in these
            // three fields.
            buf.m_130070_(e.prefix() == null ? "" : e.prefix());
            buf.m_130070_(e.suffix() == null ? "" : e.suffix());
            buf.m_130070_(e.nameSpec() == null ? "" : e.nameSpec());
        }
    }

    public static ClientboundRolePacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            UUID id = buf.m_130259_();
            String prefix = buf.m_130277_();
            String suffix = buf.m_130277_();
            String spec = buf.m_130277_();
            list.add(new Entry(id, prefix, suffix, spec));
        }
        return new ClientboundRolePacket(list);
    }

    public static void handle(ClientboundRolePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The client-only dispatch means ClientRoleStore is reached only on the physical client.
        c.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientRoleStore.accept(pkt.entries)));
        c.setPacketHandled(true);
    }
}
