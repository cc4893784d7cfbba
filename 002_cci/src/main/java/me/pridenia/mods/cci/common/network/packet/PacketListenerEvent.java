/*
 * Carries one class name from server to client: encode writes it, the buffer constructor reads it
 * back on the receiving side, and handle gives it to GameEventConfig.serverEvent.
 */
package me.pridenia.mods.cci.common.network.packet;

import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.network.PacketChannel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: a server-only game event fired for a listener the client asked for.
 */
public class PacketListenerEvent implements PacketChannel.Packet
{
    public final String className;

    public PacketListenerEvent(String className)
    {
        this.className = className;
    }

    public PacketListenerEvent(FriendlyByteBuf buf)
    {
        // Decoding side of encode, so it must read the same single value, in the same order, that
        // encode writes.
        this(buf.m_130277_());
    }

    @Override
    public void encode(FriendlyByteBuf buf)
    {
        buf.m_130070_(className);
    }

    @Override
    public void handle(NetworkEvent.Context context)
    {
        GameEventConfig.serverEvent(className);
    }
}
