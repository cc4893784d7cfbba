/*
 * A Socket.IO client thread for the StreamElements realtime service that connects over websocket
 * only. On connect it sends the JWT token in an "authenticate" message, unlike Streamlabs, which
 * puts its token in the URL. Connecting and authenticating each log, show a toast and queue a
 * GenericEvent that carries the socket id under "cci-type-configId". Payloads from the four event
 * channels go through handleEvent into StreamElementsEvents. Listeners run on the socket's thread,
 * so each triggerOrQueueEvent call is passed to Minecraft's execute to run on the client thread.
 */
package me.pridenia.mods.cci.common.module.streamelements;

import java.net.URISyntaxException;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.module.streamelements.event.StreamElementsEvents;
import me.pridenia.mods.cci.common.thread.ThreadSocket;
import me.pridenia.shadow.io.socket.client.IO;
import me.pridenia.shadow.io.socket.client.Socket;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ThreadStreamElementsSocket extends ThreadSocket
{
    public ThreadStreamElementsSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public String getSocketType()
    {
        return "StreamElements";
    }

    @Override
    public String getSocketUrl()
    {
        // Setting the JVM property cci.url.streamelements replaces the default endpoint.
        return System.getProperty("cci.url.streamelements", "https://realtime.streamelements.com");
    }

    @Override
    public Socket createSocket() throws URISyntaxException
    {
        Socket socket = getDefaultSocket();

        // off("connect") removes every listener already attached to the connect event, so only the
        // handler below runs when a connection opens.
        socket
                .off("connect")
                .on(Socket.EVENT_CONNECT, args -> {
                    getLogger().info(LogType.SOCKET_STATUS, "Connected to " + getSocketType() + " - " + getSocketId());
                    // Resetting after a successful connect starts the next run of reconnect
                    // attempts from zero.
                    resetReconnects();

                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.connected"));

                    try
                    {
                        JSONObject auth = new JSONObject();
                        auth.putOpt("method", "jwt");
                        auth.putOpt("token", getSocketToken());
                        // A null ack means no reply is awaited here; the server's answer comes
                        // back as the separate "authenticated" event below.
                        socket.emit("authenticate", new Object[] { auth }, null);
                    }
                    catch(JSONException e)
                    {
                        // This runs only if building the JSON auth object throws.
                        getLogger().error(LogType.SOCKET_STATUS, "This shouldn't be happening!");
                        e.printStackTrace();
                    }
                    // The anonymous HashMap subclass fills its map in an instance initializer, so
                    // the event carries the socket id that rules can match on.
                    Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connected", Event.getRandomIdentifier(), new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
                })
                .on("authenticated", args -> {
                    getLogger().info(LogType.SOCKET_STATUS, "Authenticated with " + getSocketType() + " - " + getSocketId());
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.authenticated"));
                    Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "authenticated", Event.getRandomIdentifier(), new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
                })
                .on("event", this::handleEvent)
                .on("event:test", this::handleEvent)
                .on("event:update", this::handleEvent)
                .on("event:reset", this::handleEvent);

        return socket;
    }

    /**
     * Each argument is cast to JSONObject, so a non-object argument throws ClassCastException and
     * stops the loop. A null result from deserialize, meaning an unusable payload, is skipped.
     */
    public void handleEvent(Object... args)
    {
        for(Object arg : args)
        {
            this.getLogger().info(LogType.SOCKET_EVENT, "Event SE: " + arg.toString());
            StreamElementsEvents event = StreamElementsEvents.deserialize((JSONObject)arg, getSocketId());

            if (event != null)
            {
                Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(event));
            }
        }
    }

    @Override
    protected IO.Options getOptions()
    {
        IO.Options options = new IO.Options();
        options.transports = new String[] { "websocket" };
        return options;
    }
}
