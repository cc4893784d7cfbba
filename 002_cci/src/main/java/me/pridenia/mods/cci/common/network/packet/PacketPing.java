package me.pridenia.mods.cci.common.network.packet;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.network.PacketChannel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: tells the client whether the server runs its outcomes.
 */
public class PacketPing implements PacketChannel.Packet
{
    public final boolean canDoServerOutcomes;

    public PacketPing(boolean canDoServerOutcomes)
    {
        // Kept as given; the buffer constructor reads it back in the order encode writes it.
        this.canDoServerOutcomes = canDoServerOutcomes;
    }

    public PacketPing(FriendlyByteBuf buf)
    {
        this(buf.readBoolean());
    }

    @Override
    public void encode(FriendlyByteBuf buf)
    {
        buf.writeBoolean(canDoServerOutcomes);
    }

    @Override
    public void handle(NetworkEvent.Context context)
    {
        // Set before clientConfigChange runs, so that call already sees the server's answer.
        ContentCreatorIntegration.eventHandlerClient.canDoServerOutcomes = canDoServerOutcomes;
        // The server side game hooks go to a server that takes outcomes.
        GameEventConfig.clientConfigChange();
    }
}
