/*
 * Sets up the mod's one Forge SimpleChannel and registers five packet classes on it, each with its
 * encoder, decoder and handler. register has to run before any message is sent, since the channel
 * writes and reads only classes it knows. The three helpers then route a message from the server
 * to all players or to one, or from the client to the server.
 */
package com.gartalia.luckpermsgui.net;

import com.gartalia.luckpermsgui.HeadRoles;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal de red del mod: registra los cinco paquetes y ofrece atajos de envío.
 */
public final class ModNetworking {

    /**
     * Both acceptance checks compare the peer's version to this value, so a peer that reports any
     * other version is refused.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(HeadRoles.MOD_ID, "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private ModNetworking() {
    }

    public static void register() {
        // Ids go from 0 to 4 in call order and must match on both ends, so reordering these calls
        // changes the wire format.
        int id = 0;
        CHANNEL.registerMessage(id++, AdminActionPacket.class,
                AdminActionPacket::encode, AdminActionPacket::decode, AdminActionPacket::handle);
        CHANNEL.registerMessage(id++, AdminDataPacket.class,
                AdminDataPacket::encode, AdminDataPacket::decode, AdminDataPacket::handle);
        CHANNEL.registerMessage(id++, ClientboundRolePacket.class,
                ClientboundRolePacket::encode, ClientboundRolePacket::decode, ClientboundRolePacket::handle);
        CHANNEL.registerMessage(id++, RequestKnownPlayersPacket.class,
                RequestKnownPlayersPacket::encode, RequestKnownPlayersPacket::decode, RequestKnownPlayersPacket::handle);
        CHANNEL.registerMessage(id++, SyncKnownPlayersPacket.class,
                SyncKnownPlayersPacket::encode, SyncKnownPlayersPacket::decode, SyncKnownPlayersPacket::handle);
    }

    /** Servidor -> todos los clientes. */
    public static void sendToAll(Object msg) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    /** Servidor -> el cliente de un jugador. */
    public static void sendTo(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /** Cliente -> servidor. */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }
}
