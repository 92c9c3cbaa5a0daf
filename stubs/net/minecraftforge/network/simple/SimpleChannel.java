// Stand-in for Forge's SimpleChannel: every message is encoded to bytes and decoded on the side it goes to.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SimpleChannel {
    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final List<Codec<?>> codecs = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        codecs.add(new Codec<>(index, type, encoder, decoder, handler));
    }

    /** To the players of the target: only the player at this client has a client here. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        for (ServerPlayer p : target.players()) {
            // Only the player at this client receives anything; the others get nothing, whereas
            // Forge sends the packet over each target player's connection.
            FriendlyByteBuf bytes = encode(msg);
            if (isAtThisClient(p)) deliver(bytes, null);
        }
    }

    /** From the player at this client to the server, which handles it with that player as sender. */
    public <M> void sendToServer(M msg) {
        FriendlyByteBuf bytes = encode(msg);
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc.f_91074_ == null || server == null) return;
        ServerPlayer sender = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (sender != null) deliver(bytes, sender);
    }

    private static boolean isAtThisClient(ServerPlayer p) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(p.m_20148_());
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg) {
        for (Codec<?> c : codecs) {
            if (c.type() == msg.getClass()) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                buf.m_130130_(c.index());
                ((Codec<M>) c).encoder().accept(msg, buf);
                return buf;
            }
        }
        throw new IllegalArgumentException("Message " + msg.getClass().getName() + " not registered on " + name);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buf, ServerPlayer sender) {
        int index = buf.m_130242_();
        for (Codec<?> c : codecs) {
            if (c.index() == index) {
                Codec<M> codec = (Codec<M>) c;
                M msg = codec.decoder().apply(buf);
                NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
                // The handler runs at once on the calling thread; Forge runs it on the network
                // thread, where work for the game thread goes through enqueueWork.
                codec.handler().accept(msg, () -> ctx);
                return;
            }
        }
        throw new IllegalStateException("Unknown message index " + index + " on " + name);
    }
}
