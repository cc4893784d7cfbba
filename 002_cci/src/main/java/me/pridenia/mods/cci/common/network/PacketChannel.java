package me.pridenia.mods.cci.common.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's SimpleChannel. Each packet class is registered under its index in the given order,
 * decoded through its (FriendlyByteBuf) constructor and handled on the receiving side's main
 * thread.
 */
public class PacketChannel
{
    private final SimpleChannel channel;

    @SafeVarargs
    public PacketChannel(ResourceLocation name, String version, Class<? extends Packet>... packets)
    {
        // Both sides must run the same network version.
        channel = NetworkRegistry.newSimpleChannel(name, () -> version, version::equals, version::equals);
        // Indices follow the vararg order, so both sides must list the packet classes in the same
        // order.
        for(int i = 0; i < packets.length; i++)
        {
            register(i, packets[i]);
        }
    }

    private <T extends Packet> void register(int index, Class<T> packet)
    {
        channel.registerMessage(index, packet, Packet::encode, buf -> {
            try
            {
                // Each packet class needs a public constructor taking a FriendlyByteBuf, or
                // decoding throws.
                return packet.getConstructor(FriendlyByteBuf.class).newInstance(buf);
            }
            catch(ReflectiveOperationException e)
            {
                throw new RuntimeException(e);
            }
        }, (msg, context) -> {
            // Moves the handling off the network thread onto the receiving side's main thread.
            context.get().enqueueWork(() -> msg.handle(context.get()));
            // Marked handled at once, since the work is only queued here.
            context.get().setPacketHandled(true);
        });
    }

    public void sendTo(Packet packet, ServerPlayer player)
    {
        channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public void sendToServer(Packet packet)
    {
        channel.sendToServer(packet);
    }

    public interface Packet
    {
        void encode(FriendlyByteBuf buf);

        /**
         * Runs on the receiving side's main thread. getSender() is null on the client.
         */
        void handle(NetworkEvent.Context context);
    }
}
