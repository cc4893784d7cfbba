package me.pridenia.mods.cci.common.network.packet;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.CommandOutcome;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.network.PacketChannel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Carries an outcome and its args, client to server or server to client. The JSON is cut into
 * parts that fit a packet's string; the receiver joins them until the last part arrives.
 */
public class PacketOutcome implements PacketChannel.Packet
{
    /**
     * Each part holds at most this many chars. A 70000-char JSON goes as three parts of 32767,
     * 32767 and 4466, and only the last part is flagged.
     */
    private static final int MAX_LENGTH = 32767;
    // Parts received so far, by sender (null on the client).
    private static final Map<ServerPlayer, StringBuilder> PARTS = Collections.synchronizedMap(new HashMap<>());

    public final String part;
    public final boolean last;

    public PacketOutcome(String part, boolean last)
    {
        this.part = part;
        this.last = last;
    }

    public PacketOutcome(FriendlyByteBuf buf)
    {
        this(buf.m_130277_(), buf.readBoolean());
    }

    /**
     * The test i + MAX_LENGTH >= length is true only for the part that reaches the end. An exact
     * multiple such as 65534 chars gives two full parts, with the second flagged last. The wrapper
     * braces make the JSON non-empty, so there is always at least one part.
     */
    public static ArrayList<PacketOutcome> createOutcomePackets(String outcomeJson, HashMap<String, Object> args)
    {
        String json = "{\"outcome\":" + outcomeJson + ",\"args\":" + EventConfiguration.GSON.toJson(args) + "}";
        ArrayList<PacketOutcome> packets = new ArrayList<>();
        for(int i = 0; i < json.length(); i += MAX_LENGTH)
        {
            packets.add(new PacketOutcome(json.substring(i, Math.min(i + MAX_LENGTH, json.length())), i + MAX_LENGTH >= json.length()));
        }
        return packets;
    }

    @Override
    public void encode(FriendlyByteBuf buf)
    {
        buf.m_130070_(part);
        buf.writeBoolean(last);
    }

    @Override
    public void handle(NetworkEvent.Context context)
    {
        ServerPlayer sender = context.getSender();
        // Keyed by sender so parts from two players never mix. sb is the same builder and already
        // includes this part.
        StringBuilder sb = PARTS.computeIfAbsent(sender, k -> new StringBuilder()).append(part);
        if(!last)
        {
            return;
        }
        // Removed before parsing, so a parse failure or a rejected sender still lets the next
        // message start from empty.
        PARTS.remove(sender);

        JsonObject json = EventConfiguration.GSON.fromJson(sb.toString(), JsonObject.class);
        Outcome outcome = EventConfiguration.GSON.fromJson(json.get("outcome"), Outcome.class);
        HashMap<String, Object> args = EventConfiguration.GSON.fromJson(json.get("args"), new TypeToken<HashMap<String, Object>>(){}.getType());

        if(sender != null)
        {
            // Same rule as the login ping: the singleplayer owner or a whitelisted player.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // && binds tighter than ||: the singleplayer owner or any whitelisted player passes.
            // Anyone else's outcome is dropped only after all its parts are gathered.
            if(!(server.m_129792_() && sender.m_36316_().getName().equalsIgnoreCase(server.m_236731_().getName()) || ContentCreatorIntegration.eventHandlerServer.isPlayerWhitelisted(sender)))
            {
                return;
            }
            // Outcome.triggerOutcomes finds the player of nested outcomes through this.
            args.put("cci-type-origin", sender.m_36316_().getId().toString());
        }

        // The client that sent a command already listens for its feedback, so the server adds no second listener.
        if(sender != null && outcome instanceof CommandOutcome)
        {
            outcome.trigger(sender, args);
        }
        // A null player on the client means the local player.
        else if(outcome != null)
        {
            outcome.doTrigger(sender, args);
        }
    }
}
