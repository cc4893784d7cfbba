/*
 * Carries a list of class names from client to server as a count followed by each name. The buffer
 * constructor rebuilds the array, and handle passes it, with the sending player from the context,
 * to GameEventConfig.clientListeners.
 */
package me.pridenia.mods.cci.common.network.packet;

import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.network.PacketChannel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the event class names of the game hook listeners whose events only the server
 * sees.
 */
public class PacketListeners implements PacketChannel.Packet
{
    public final String[] classNames;

    public PacketListeners(String[] classNames)
    {
        this.classNames = classNames;
    }

    public PacketListeners(FriendlyByteBuf buf)
    {
        // The count written first sizes the array, so exactly as many names are read as were
        // written; an empty array travels as just a zero count.
        classNames = new String[buf.readInt()];
        for(int i = 0; i < classNames.length; i++)
        {
            classNames[i] = buf.m_130277_();
        }
    }

    @Override
    public void encode(FriendlyByteBuf buf)
    {
        buf.writeInt(classNames.length);
        for(String className : classNames)
        {
            buf.m_130070_(className);
        }
    }

    @Override
    public void handle(NetworkEvent.Context context)
    {
        GameEventConfig.clientListeners(context.getSender(), classNames);
    }
}
