/*
 * A Socket.IO client thread for Streamlabs that authenticates by putting the token in the
 * connection URL's query string instead of sending a message. It listens only on "event", parses
 * each argument with StreamlabsEvents, and queues every non-null result on the Minecraft client
 * thread.
 */
package me.pridenia.mods.cci.common.module.streamlabs;

import java.net.URISyntaxException;

import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.streamlabs.event.StreamlabsEvents;
import me.pridenia.mods.cci.common.thread.ThreadSocket;
import me.pridenia.shadow.io.socket.client.Socket;
import me.pridenia.shadow.org.json.JSONObject;

import net.minecraft.client.Minecraft;

public class ThreadStreamlabsSocket extends ThreadSocket
{
    public ThreadStreamlabsSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public String getSocketType()
    {
        return "Streamlabs";
    }

    @Override
    public String getSocketUrl()
    {
        // The token is appended as it is, without URL encoding. The JVM property
        // cci.url.streamlabs replaces only the base address.
        return System.getProperty("cci.url.streamlabs", "https://sockets.streamlabs.com") + "?token=" + getSocketToken();
    }

    @Override
    public Socket createSocket() throws URISyntaxException
    {
        Socket socket = getDefaultSocket();

        socket.on("event", args -> {
            for(Object arg : args)
            {
                this.getLogger().info(LogType.SOCKET_EVENT, "Event SL: " + arg.toString());
                // A non-JSONObject argument throws ClassCastException at this cast and stops the
                // loop, and a null result is skipped.
                StreamlabsEvents event = StreamlabsEvents.deserialize((JSONObject)arg, getSocketId());
                if (event != null)
                {
                    Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(event));
                }
            }
        });

        return socket;
    }
}
