/*
 * Checks that every network packet survives encoding and decoding: bytes encodes a message into a
 * fresh buffer, and roundTrip decodes it, requires that every byte was read and encodes the result
 * again to the same bytes. Further cases cover null fields, the byName flag and the 32-character
 * limit on names in the known-players list.
 */
package com.gartalia.luckpermsgui.net;

import static org.junit.jupiter.api.Assertions.*;

import com.gartalia.luckpermsgui.data.GroupInfo;
import com.gartalia.luckpermsgui.data.PlayerLite;
import com.gartalia.luckpermsgui.net.AdminActionPacket.Action;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class PacketsTest {
    static final UUID ID = UUID.fromString("12345678-9abc-def0-1234-56789abcdef0");

    /**
     * Copies the bytes the encoder wrote.
     */
    static <T> byte[] bytes(T msg, BiConsumer<T, FriendlyByteBuf> enc) {
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        enc.accept(msg, b);
        return ByteBufUtil.getBytes(b.unwrap());
    }

    /**
     * A decoder that reads less than was written leaves bytes behind and fails the first check;
     * one that loses or alters a field re-encodes differently and fails the second.
     */
    static <T> T roundTrip(T msg, BiConsumer<T, FriendlyByteBuf> enc, Function<FriendlyByteBuf, T> dec) {
        byte[] in = bytes(msg, enc);
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.wrappedBuffer(in));
        T out = dec.apply(b);
        assertEquals(0, b.unwrap().readableBytes());
        assertArrayEquals(in, bytes(out, enc));
        return out;
    }

    @Test void adminAction() {
        // Non-ASCII text and a negative weight must come back unchanged; the plain constructor
        // leaves byName false.
        AdminActionPacket p = roundTrip(new AdminActionPacket(Action.REMOVE_GROUP, "mod", "&c[M] ñ", "★", -7,
                "<red>{name}", "own", ID, "Bob"), AdminActionPacket::encode, AdminActionPacket::decode);
        assertEquals(List.of(Action.REMOVE_GROUP, "mod", "&c[M] ñ", "★", -7, "<red>{name}", "own", ID, "Bob", false),
                List.of(p.action(), p.name(), p.prefix(), p.suffix(), p.weight(), p.nameStyle(), p.nameSource(),
                        p.targetId(), p.targetName(), p.byName()));
        // memberByName sets byName, and the flag survives the round trip.
        assertTrue(roundTrip(AdminActionPacket.memberByName(Action.ADD_GROUP, "Bob", "vip"),
                AdminActionPacket::encode, AdminActionPacket::decode).byName());
    }

    @Test void adminData() {
        AdminDataPacket d = new AdminDataPacket(true,
                List.of(new GroupInfo("vip", 10, "&a", "&b", "own", "&e{name}"), new GroupInfo("mod", 300, "", "", "prefix", "")),
                List.of(new PlayerLite(ID, "Bob", "vip")), "status.key", List.of("x", "y"));
        AdminDataPacket o = roundTrip(d, AdminDataPacket::encode, AdminDataPacket::decode);
        assertTrue(o.openScreen());
        assertEquals(d.groups(), o.groups());
        assertEquals(d.players(), o.players());
        assertEquals("status.key", o.statusKey());
        assertEquals(d.statusArgs(), o.statusArgs());
    }

    @Test void clientboundRole() {
        var p = new ClientboundRolePacket(List.of(new ClientboundRolePacket.Entry(ID, null, "&c", null)));
        roundTrip(p, ClientboundRolePacket::encode, ClientboundRolePacket::decode);
        // Null prefix and suffix in an Entry are encoded with exactly the same bytes as empty
        // strings.
        assertArrayEquals(bytes(new ClientboundRolePacket(List.of(new ClientboundRolePacket.Entry(ID, "", "&c", ""))),
                ClientboundRolePacket::encode), bytes(p, ClientboundRolePacket::encode));
    }

    @Test void requestKnownPlayers() {
        assertNotNull(roundTrip(new RequestKnownPlayersPacket(), RequestKnownPlayersPacket::encode,
                RequestKnownPlayersPacket::decode));
    }

    @Test void syncKnownPlayers() {
        // A 32-character name is still accepted.
        var e = List.of(new SyncKnownPlayersPacket.Entry(ID, "Bob"), new SyncKnownPlayersPacket.Entry(new UUID(1, 2), "n".repeat(32)));
        assertEquals(e, roundTrip(new SyncKnownPlayersPacket(e), SyncKnownPlayersPacket::encode,
                SyncKnownPlayersPacket::decode).entries());
        var tooLong = new SyncKnownPlayersPacket(List.of(new SyncKnownPlayersPacket.Entry(ID, "n".repeat(33))));
        // A 33-character name is refused when it is encoded.
        assertThrows(IllegalArgumentException.class, () -> bytes(tooLong, SyncKnownPlayersPacket::encode));
    }
}
