/*
 * Keeps the registry of socket providers and the shared set of live sockets, and starts or stops
 * sockets either for one provider type or for all providers at once. initialiseSockets first kills
 * whatever it is about to replace. It then asks each matching provider to init with the shared set
 * and the id. killSockets disconnects sockets and removes them from that set. The
 * initialisedSockets flag lets the all-provider start run only once, until a type-less kill resets
 * it.
 */
package me.pridenia.mods.cci.common.thread;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.donationalerts.DonationAlertsSocketProvider;
import me.pridenia.mods.cci.common.module.streamelements.StreamElementsSocketProvider;
import me.pridenia.mods.cci.common.module.streamlabs.StreamlabsSocketProvider;
import me.pridenia.mods.cci.common.module.twitch.chat.TwitchChatSocketProvider;
import me.pridenia.mods.cci.common.module.twitch.pubsub.TwitchPubSubSocketProvider;
import me.pridenia.mods.cci.common.module.youtube.YoutubeChatSocketProvider;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SocketHandler
{
    /**
     * With no comparator, the TreeSet iterates providers in their natural order, not the order
     * they are added here. A provider that compares equal to one already present is dropped.
     */
    public static final TreeSet<SocketProvider> SOCKET_PROVIDERS = new TreeSet<>(){
        {
            add(new StreamlabsSocketProvider());
            add(new StreamElementsSocketProvider());
            add(new DonationAlertsSocketProvider());
            add(new TwitchChatSocketProvider());
            add(new YoutubeChatSocketProvider());
            add(new TwitchPubSubSocketProvider());
        }
    };

    /**
     * Set by the type-less start path and cleared only by a type-less kill. While it is true,
     * initialiseSockets(null, id) does nothing and returns false.
     */
    public static boolean initialisedSockets = false;
    public static HashSet<ISocket> sockets = new HashSet<>();

    /**
     * Call with type == null to disable the check
     */
    public static boolean initialiseSockets(String type, int id)
    {
        boolean started = false;
        if(type != null)
        {
            // Kills that type's sockets first, so a restart replaces them instead of adding
            // duplicates to the shared set. An id of -1 kills every socket of the type.
            killSockets(type, id);

            for(SocketProvider socketProvider : SOCKET_PROVIDERS)
            {
                if(type.equals(socketProvider.type()))
                {
                    socketProvider.init(sockets, id);
                    // The result is true only when some provider's type equals the given one; an
                    // unknown type starts nothing and returns false.
                    started = true;
                }
            }
        }
        else if(!initialisedSockets)
        {
            // A type-less kill ignores the id, clears the whole set and resets the flag, which the
            // next step sets again.
            killSockets(null, id);

            //Start the sockets
            initialisedSockets = true;

            boolean hasSocket = false;
            for(SocketProvider socketProvider : SOCKET_PROVIDERS)
            {
                if(socketProvider.getConfigTokens().get().size() > 0)
                {
                    hasSocket = true;
                    break;
                }
            }

            // The flag is already set at this point. So after this failure, later type-less calls
            // do nothing until a type-less killSockets clears it.
            if(!hasSocket)
            {
                ContentCreatorIntegration.logger.error(LogType.CCI, "No socket tokens or chat channels found. Cannot initialise.");
                return false;
            }

            // Once any provider has a token, every provider is initialised, including those whose
            // token list is empty.
            for(SocketProvider socketProvider : SOCKET_PROVIDERS)
            {
                socketProvider.init(sockets, id);
            }

            started = true;
        }
        return started;
    }

    /**
     * Call with type == null to disable the check
     */
    public static boolean killSockets(String type, int id)
    {
        boolean killed = false;
        if(type != null)
        {
            // An explicit iterator lets matched sockets be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<ISocket> iterator = sockets.iterator();
            while(iterator.hasNext())
            {
                ISocket socket = iterator.next();
                for(SocketProvider socketProvider : SOCKET_PROVIDERS)
                {
                    if(type.equals(socketProvider.type()) && socketProvider.isOurs(socket))
                    {
                        // An id of -1 matches any socket id. For example, killSockets(t, 3) stops
                        // only the socket with id 3 among those owned by a provider of type t.
                        if(id == -1 || socket.getSocketId() == id)
                        {
                            socket.killSocket();
                            iterator.remove();
                            killed = true;
                            // The socket is already removed, so checking further providers could
                            // call iterator.remove a second time and throw IllegalStateException.
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            for(ISocket socket : sockets)
            {
                socket.killSocket();
                killed = true;
            }
            sockets.clear();

            initialisedSockets = false;
        }
        return killed;
    }
}
