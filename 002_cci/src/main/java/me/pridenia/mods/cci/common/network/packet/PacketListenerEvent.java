package me.pridenia.mods.cci.common.network.packet;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.network.PacketChannel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: a server-only game event fired for a listener the client asked for, with the
 * event's args.
 */
public class PacketListenerEvent implements PacketChannel.Packet
{
    public final String className;
    public final HashMap<String, Object> args;

    public PacketListenerEvent(String className, HashMap<String, Object> args)
    {
        this.className = className;
        this.args = args;
    }

    public PacketListenerEvent(FriendlyByteBuf buf)
    {
        this(buf.m_130277_(), EventConfiguration.GSON.fromJson(buf.m_130277_(), new TypeToken<HashMap<String, Object>>(){}.getType()));
    }

    @Override
    public void encode(FriendlyByteBuf buf)
    {
        buf.m_130070_(className);
        buf.m_130070_(EventConfiguration.GSON.toJson(args));
    }

    @Override
    public void handle(NetworkEvent.Context context)
    {
        GameEventConfig.serverEvent(className, args);
    }
}
