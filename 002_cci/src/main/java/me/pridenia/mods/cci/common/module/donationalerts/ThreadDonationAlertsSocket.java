/*
 * Runs a Socket.IO client for DonationAlerts. On connect it logs, resets the reconnect count,
 * shows a toast, queues a connection event and sends add-user with the token. The authenticated
 * reply is reported the same way. Each donation payload is turned into a DonationAlertsEvents.
 * Game events are handed to EventHandler through Minecraft's execute, so they run on the client
 * thread and not on the socket thread.
 */
package me.pridenia.mods.cci.common.module.donationalerts;

import java.net.URISyntaxException;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.donationalerts.event.DonationAlertsEvents;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.thread.ThreadSocket;
import me.pridenia.shadow.io.socket.client.IO;
import me.pridenia.shadow.io.socket.client.Socket;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ThreadDonationAlertsSocket extends ThreadSocket
{
    public ThreadDonationAlertsSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public String getSocketType()
    {
        return "DonationAlerts";
    }

    @Override
    public String getSocketUrl()
    {
        // The server address can be changed with the cci.url.donationalerts system property.
        return System.getProperty("cci.url.donationalerts", "https://socket.donationalerts.ru");
    }

    @Override
    public Socket createSocket() throws URISyntaxException
    {
        Socket socket = getDefaultSocket();

        // Removes every connect listener already attached to the default socket, so this handler
        // is the only one run on connect.
        socket.off(Socket.EVENT_CONNECT)
                .on(Socket.EVENT_CONNECT, args -> {
                    getLogger().info(LogType.SOCKET_STATUS, "Connected to " + getSocketType() + " - " + getSocketId());
                    // Reset on each successful connect, so later drops start counting again from
                    // zero.
                    resetReconnects();

                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.connected"));
                    // The payload carries the socket number under cci-type-configId so rules can
                    // tell the sockets apart.
                    Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connected", Event.getRandomIdentifier(), new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));


                    try
                    {
                        JSONObject auth = new JSONObject();
                        auth.putOpt("token", getSocketToken());
                        auth.putOpt("type", "minor");

                        // Sent on every connect, including reconnects, with no acknowledgement
                        // callback.
                        socket.emit("add-user", new Object[]{auth}, null);
                    }
                    catch (JSONException e)
                    {
                        getLogger().error(LogType.SOCKET_STATUS, "This shouldn't be happening!");
                        e.printStackTrace();
                    }
                })
                .on("authenticated", args -> {
                    getLogger().info(LogType.SOCKET_STATUS, "Authenticated with DonationAlerts");
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.authenticated"));
                    Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "authenticated", Event.getRandomIdentifier(), new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
                }).on("donation", args -> {
                    // One message can carry several arguments, and each is handled on its own.
                    for(Object arg : args)
                    {
                        getLogger().info(LogType.SOCKET_EVENT, "Event DA: " + arg.toString());
                        JSONObject json = null;
                        // Strings are parsed as JSON. If parsing fails, the trace is printed and
                        // json stays null, so the else branch logs the payload as unparseable.
                        // Arguments that are neither strings nor JSONObjects go the same way.
                        if(arg instanceof String)
                        {
                            try
                            {
                                json = new JSONObject(arg.toString());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if(arg instanceof JSONObject)
                        {
                            json = (JSONObject)arg;
                        }

                        if(json != null)
                        {
                            DonationAlertsEvents event = DonationAlertsEvents.deserialize(json, getSocketId());

                            // deserialize returns null when the payload yields no fields, and then
                            // nothing is queued.
                            if (event != null)
                            {
                                Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(event));
                            }
                        }
                        else
                        {
                            getLogger().info(LogType.SOCKET_EVENT, "Received DA event that cannot be parsed as a JSON.");
                        }
                    }
                });

        return socket;
    }

    @Override
    protected IO.Options getOptions()
    {
        IO.Options options = new IO.Options();
        // Only the websocket transport is used, with no polling fallback.
        options.transports = new String[]{ "websocket" };
        return options;
    }
}
