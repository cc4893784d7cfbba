// Stand-in for Forge 47's SimpleChannel: a packet is encoded, decoded and handed to the other side in this process (the client and its integrated server).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    /** Packets, decoded, for players whose client is not this process's, by player id. */
    public static final Map<UUID, List<Object>> OTHER_CLIENTS = new HashMap<>();

    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    private record Message<MSG>(BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }

    /**
     * The index is ignored, unlike Forge, which writes it into each packet; messages are told
     * apart by exact class, and the last registration of a class wins.
     */
    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        messages.put(messageType, new Message<>(encoder, decoder, messageConsumer));
    }

    public <MSG> void sendToServer(MSG message) {
        send(PacketDistributor.SERVER.noArg(), message);
    }

    @SuppressWarnings("unchecked")
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Message<MSG> m = (Message<MSG>) messages.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder().accept(message, buf);
        MSG received = m.decoder().apply(buf);
        Minecraft mc = Minecraft.m_91087_();
        UUID local = mc == null || mc.f_91074_ == null ? null : mc.f_91074_.m_36316_().getId();
        NetworkEvent.Context context;
        // Without an integrated server and a local player the packet is dropped; Forge would send
        // it to the remote server.
        if (target.player == null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null || local == null) {
                return; // no integrated server here
            }
            context = new NetworkEvent.Context(server.m_6846_().m_11259_(local), server::m_18689_);
        } else if (target.player.m_36316_().getId().equals(local)) {
            context = new NetworkEvent.Context(null, mc::execute);
        } else {
            OTHER_CLIENTS.computeIfAbsent(target.player.m_36316_().getId(), k -> new ArrayList<>()).add(received);
            return;
        }
        m.handler().accept(received, () -> context);
    }
}
