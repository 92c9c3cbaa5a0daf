package com.gartalia.luckpermsgui.net;

import com.gartalia.luckpermsgui.HeadRolesAdmin;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Cliente -> Servidor: una mutación solicitada por un administrador.
 *
 * <p>Un único paquete con un campo {@link #action} discriminador en lugar de
 * un paquete por acción. {@link #handle} delega en
 * {@link HeadRolesAdmin#apply} con el jugador que lo envía.
 */
public final class AdminActionPacket {

    /**
     * Both sides decode into this enum, so any change to its constants must reach client and
     * server together.
     */
    public enum Action {
        OPEN_GUI,
        REQUEST_DATA,
        CREATE_GROUP,
        DELETE_GROUP,
        SAVE_GROUP,
        SET_GROUP,
        ADD_GROUP,
        REMOVE_GROUP
    }

    /** UUID "ausente": byName usa {@code targetName} en lugar de un UUID explícito. */
    private static final UUID NO_ID = new UUID(0L, 0L);

    private final Action action;
    private final String name;
    private final String prefix;
    private final String suffix;
    private final int weight;
    private final String nameStyle;
    private final String nameSource;
    private final UUID targetId;
    private final String targetName;

    /**
     * Construye un paquete de acción; las cadenas son normalizadas (nulo -> "").
     *
     * @param action     acción a ejecutar en el servidor
     * @param name       nombre del grupo principal
     * @param prefix     prefijo asociado (puede ser vacío)
     * @param suffix     sufijo asociado (puede ser vacío)
     * @param weight     peso asociado
     * @param nameStyle  estilo de nombre asociado (puede ser vacío)
     * @param nameSource origen del nombre asociado (puede ser vacío)
     * @param targetId   UUID del jugador objetivo, o {@link #NO_ID} si es por nombre
     * @param targetName nombre del jugador objetivo, usado cuando {@code targetId} es ausente
     */
    public AdminActionPacket(Action action, String name, String prefix, String suffix,
                             int weight, String nameStyle, String nameSource,
                             UUID targetId, String targetName) {
        this.action = action;
        this.name = nz(name);
        this.prefix = nz(prefix);
        this.suffix = nz(suffix);
        this.weight = weight;
        this.nameStyle = nz(nameStyle);
        this.nameSource = nz(nameSource);
        // A null target becomes NO_ID, so byName() is true for every packet built without a UUID,
        // including the group-only actions.
        this.targetId = targetId == null ? NO_ID : targetId;
        this.targetName = nz(targetName);
    }

    /** Acción sin argumentos: abrir el GUI en el jugador que la envía. */
    public static AdminActionPacket openGui() {
        // Fields that OPEN_GUI ignores still get values, because every packet writes all nine
        // fields.
        return new AdminActionPacket(Action.OPEN_GUI, "", "", "", 0, "", "", NO_ID, "");
    }

    /** Acción sin argumentos: solicitar el estado actual para refrescar el GUI abierto. */
    public static AdminActionPacket requestData() {
        return new AdminActionPacket(Action.REQUEST_DATA, "", "", "", 0, "", "", NO_ID, "");
    }

    /**
     * Acción {@code CREATE_GROUP}.
     *
     * @param name nombre del grupo a crear
     * @return el {@link AdminActionPacket} listo para enviar
     */
    public static AdminActionPacket createGroup(String name) {
        return new AdminActionPacket(Action.CREATE_GROUP, name, "", "", 0, "", "", NO_ID, "");
    }

    /**
     * Acción {@code DELETE_GROUP}.
     *
     * @param name nombre del grupo a eliminar
     * @return el {@link AdminActionPacket} listo para enviar
     */
    public static AdminActionPacket deleteGroup(String name) {
        return new AdminActionPacket(Action.DELETE_GROUP, name, "", "", 0, "", "", NO_ID, "");
    }

    /**
     * Acción {@code SAVE_GROUP}: guarda peso, prefijo, sufijo y estilo de nombre.
     *
     * @param name       nombre del grupo
     * @param prefix     prefijo a establecer
     * @param suffix     sufijo a establecer
     * @param weight     peso a establecer
     * @param nameSource origen del nombre a establecer
     * @param nameStyle  especificación de estilo del nombre
     * @return el {@link AdminActionPacket} listo para enviar
     */
    public static AdminActionPacket saveGroup(String name, String prefix, String suffix,
                                              int weight, String nameSource, String nameStyle) {
        // Watch the argument order. This method takes nameSource before nameStyle, but the
        // constructor takes nameStyle first, so this call swaps them back.
        return new AdminActionPacket(Action.SAVE_GROUP, name, prefix, suffix,
                weight, nameStyle, nameSource, NO_ID, "");
    }

    /**
     * SET_GROUP/ADD_GROUP/REMOVE_GROUP por UUID explícito.
     *
     * @param action     una de {@link Action#SET_GROUP}, {@link Action#ADD_GROUP} o {@link Action#REMOVE_GROUP}
     * @param targetId   UUID del jugador objetivo
     * @param targetName nombre de respaldo del jugador objetivo
     * @param group      nombre del grupo objetivo
     * @return el {@link AdminActionPacket} listo para enviar
     */
    public static AdminActionPacket member(Action action, UUID targetId, String targetName,
                                           String group) {
        // The group travels in the name field; the player goes in targetId and targetName.
        return new AdminActionPacket(action, group, "", "", 0, "", "", targetId, targetName);
    }

    /**
     * SET_GROUP/ADD_GROUP/REMOVE_GROUP por NOMBRE: el UUID queda ausente y el
     * servidor identifica al jugador por su nombre.
     *
     * @param action una de {@link Action#SET_GROUP}, {@link Action#ADD_GROUP} o {@link Action#REMOVE_GROUP}
     * @param name   nombre del jugador objetivo
     * @param group  nombre del grupo objetivo
     * @return el {@link AdminActionPacket} listo para enviar
     */
    public static AdminActionPacket memberByName(Action action, String name, String group) {
        // The player name goes to targetName and the group to name. NO_ID makes byName() true.
        return new AdminActionPacket(action, group, "", "", 0, "", "", NO_ID, name);
    }

    /** @return true si el objetivo se identifica por {@link #targetName}. */
    public boolean byName() {
        // This compares by value, so a decoded UUID equal to NO_ID also counts as by name.
        return NO_ID.equals(targetId);
    }

    /**
     * @return la acción a ejecutar en el servidor
     */
    public Action action() {
        return action;
    }

    /**
     * @return el nombre del grupo objetivo de la acción
     */
    public String name() {
        return name;
    }

    /**
     * @return el prefijo asociado (puede ser vacío)
     */
    public String prefix() {
        return prefix;
    }

    /**
     * @return el sufijo asociado (puede ser vacío)
     */
    public String suffix() {
        return suffix;
    }

    /**
     * @return el peso asociado (relevante para {@link Action#SAVE_GROUP})
     */
    public int weight() {
        return weight;
    }

    /**
     * @return la especificación de estilo del nombre asociada (puede ser vacío)
     */
    public String nameStyle() {
        return nameStyle;
    }

    /**
     * @return el origen del nombre asociado (puede ser vacío)
     */
    public String nameSource() {
        return nameSource;
    }

    /**
     * @return el UUID del jugador objetivo de la acción
     */
    public UUID targetId() {
        return targetId;
    }

    /**
     * @return el nombre de respaldo del jugador objetivo, usado cuando es por nombre
     */
    public String targetName() {
        return targetName;
    }

    /**
     * This field order is the wire format. decode must read the same nine fields in the same
     * order, and both ends must change together.
     */
    public static void encode(AdminActionPacket p, FriendlyByteBuf buf) {
        buf.m_130068_(p.action);
        buf.m_130070_(p.name);
        buf.m_130070_(p.prefix);
        buf.m_130070_(p.suffix);
        buf.m_130130_(p.weight);
        buf.m_130070_(p.nameStyle);
        buf.m_130070_(p.nameSource);
        buf.m_130077_(p.targetId);
        buf.m_130070_(p.targetName);
    }

    public static AdminActionPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow the order that encode
        // writes.
        return new AdminActionPacket(
                buf.m_130066_(Action.class), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                buf.m_130242_(), buf.m_130277_(), buf.m_130277_(),
                buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(AdminActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // enqueueWork moves the call off the network thread onto the main thread.
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            // With no player on the connection the packet is dropped without any reply.
            if (sender != null) {
                HeadRolesAdmin.apply(sender, p);
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        c.setPacketHandled(true);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
