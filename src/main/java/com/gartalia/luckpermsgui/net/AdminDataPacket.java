package com.gartalia.luckpermsgui.net;

import com.gartalia.luckpermsgui.client.gui.RoleEditorScreen;
import com.gartalia.luckpermsgui.data.GroupInfo;
import com.gartalia.luckpermsgui.data.PlayerLite;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Servidor -> Cliente: el estado de administración completo: los grupos con su
 * peso y prefijo/sufijo, la lista de jugadores con su grupo primario actual y
 * un estado opcional para mostrar.
 *
 * <p>{@code openScreen} distingue el rol del paquete: {@code true} para
 * abrir/mostrar la pantalla, {@code false} para refrescar una pantalla ya
 * abierta. El handler cliente se ejecuta vía {@code DistExecutor.unsafeRunWhenOn}
 * para que la pantalla nunca se cargue en un servidor dedicado.
 */
public final class AdminDataPacket {

    private final boolean openScreen;
    private final List<GroupInfo> groups;
    private final List<PlayerLite> players;
    private final String statusKey;
    private final List<String> statusArgs;

    /**
     * Construye el paquete de datos de administración; el código de estado y
     * sus argumentos son normalizados (nulos sustituidos por vacíos).
     *
     * @param openScreen {@code true} si el cliente debe abrir/mostrar la
     *                   pantalla, {@code false} si solo debe refrescar una
     *                   pantalla ya abierta
     * @param groups     grupos del servidor con peso y prefijo/sufijo
     * @param players    jugadores con su grupo primario actual
     * @param statusKey  código de traducción del banner de estado, o vacío
     * @param statusArgs argumentos de formato del código de estado
     */
    public AdminDataPacket(boolean openScreen, List<GroupInfo> groups, List<PlayerLite> players,
                           String statusKey, List<String> statusArgs) {
        this.openScreen = openScreen;
        // The lists are stored by reference, not copied, and must not be null: encode calls size()
        // on them without a check.
        this.groups = groups;
        this.players = players;
        this.statusKey = statusKey == null ? "" : statusKey;
        this.statusArgs = statusArgs == null ? List.of() : statusArgs;
    }

    /** @return {@code true} si el cliente debe abrir/mostrar la pantalla, {@code false} si solo refrescar. */
    public boolean openScreen() { return openScreen; }

    /**
     * @return los grupos del servidor con su peso y prefijo/sufijo
     */
    public List<GroupInfo> groups() { return groups; }

    /**
     * @return los jugadores con su grupo primario actual
     */
    public List<PlayerLite> players() { return players; }

    /**
     * @return el código de traducción del banner de estado, o vacío si no hay estado
     */
    public String statusKey() { return statusKey; }

    /**
     * @return los argumentos de formato del código de estado
     */
    public List<String> statusArgs() { return statusArgs; }

    public static void encode(AdminDataPacket p, FriendlyByteBuf buf) {
        // Wire order is the flag, the status key, the arg count and args, the group count and
        // groups, then the player count and players. decode reads in exactly this order.
        buf.writeBoolean(p.openScreen);
        buf.m_130070_(p.statusKey);
        buf.m_130130_(p.statusArgs.size());
        for (String a : p.statusArgs) buf.m_130070_(a);
        buf.m_130130_(p.groups.size());
        // Each group writes six fields in record component order, which decode relies on when it
        // passes the reads straight to the constructor.
        for (GroupInfo g : p.groups) {
            buf.m_130070_(g.name());
            buf.m_130130_(g.weight());
            buf.m_130070_(g.prefix());
            buf.m_130070_(g.suffix());
            buf.m_130070_(g.nameSource());
            buf.m_130070_(g.nameStyle());
        }
        buf.m_130130_(p.players.size());
        for (PlayerLite q : p.players) {
            buf.m_130077_(q.id());
            buf.m_130070_(q.name());
            buf.m_130070_(q.primaryGroup());
        }
    }

    public static AdminDataPacket decode(FriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        String statusKey = buf.m_130277_();
        int argCount = buf.m_130242_();
        // The count sizes the list before any element is read. A count of zero gives an empty
        // list.
        List<String> statusArgs = new ArrayList<>(argCount);
        for (int i = 0; i < argCount; i++) statusArgs.add(buf.m_130277_());

        int gc = buf.m_130242_();
        List<GroupInfo> groups = new ArrayList<>(gc);
        for (int i = 0; i < gc; i++) {
            // This uses the canonical constructor, not of(), so no null or empty-source
            // normalization happens here. Values stay exactly as the server wrote them.
            groups.add(new GroupInfo(buf.m_130277_(), buf.m_130242_(),
                    buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_()));
        }
        int pc = buf.m_130242_();
        List<PlayerLite> players = new ArrayList<>(pc);
        for (int i = 0; i < pc; i++) {
            players.add(new PlayerLite(buf.m_130259_(), buf.m_130277_(), buf.m_130277_()));
        }
        return new AdminDataPacket(open, groups, players, statusKey, statusArgs);
    }

    public static void handle(AdminDataPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // unsafeRunWhenOn runs only on the physical client, so RoleEditorScreen is never loaded on
        // a dedicated server. The nested lambda defers touching that class.
        c.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> RoleEditorScreen.acceptData(p)));
        c.setPacketHandled(true);
    }
}
