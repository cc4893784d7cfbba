/*
 * Runs one Java-WebSocket connection on its own daemon thread. run loads the type's event
 * configuration if it is missing, then connectSocket builds the client through the subclass's
 * createWebSocket and connects it. The nested WebSocket client reports opens and closes through
 * log lines, toasts and connection events posted to the client thread. Reconnecting works by
 * replacement: after a close that killSocket did not cause, and within the configured cap, the
 * client swaps its owning thread in SocketHandler.sockets for a fresh copy, passes on its attempt
 * count and starts it. killSocket and connectSocket share this object's lock and a killed flag.
 */
package me.pridenia.mods.cci.common.thread;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.shadow.org.java_websocket.client.WebSocketClient;
import me.pridenia.shadow.org.java_websocket.handshake.ServerHandshake;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class ThreadWebSocket extends Thread implements ISocket
{
    private final Logger logger;
    private final String socketToken;
    private final int socketId;

    /**
     * Created by connectSocket and nulled by killSocket, both under this object's lock.
     */
    protected WebSocket socket;
    /**
     * Attempt count handed to the next client. A replacement thread receives it through
     * setReconnectAttempt.
     */
    protected int reconnectAttempt;
    /** Set by killSocket, also before the socket is made, which connectSocket then leaves unmade. */
    private boolean killed;

    public ThreadWebSocket(Logger logger, String socketToken, int id) {
        this.setName("CCI - " + getSocketType() + " Integration");
        this.setDaemon(true);
        this.logger = logger;
        this.socketToken = socketToken;
        this.socketId = id;
    }

    /**
     * Must be called before start, because connectSocket copies this value into the new client
     * when the thread runs.
     */
    public void setReconnectAttempt(int attempt)
    {
        this.reconnectAttempt = attempt;
    }

    @Override
    public void run() {
        try {
            if (!EventConfiguration.eventConfigurations.containsKey(getSocketType().toLowerCase())) {
                EventConfiguration.readConfigurationFile(getSocketType().toLowerCase());
            }

            getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + getSocketType() + " - " + getSocketId());
            connectSocket();
        }
        catch (Exception e) {
            logger.error(LogType.SOCKET_STATUS, "We've encountered an error creating a socket for " + getSocketType() + " - " + getSocketId() + ". Uh oh!");
            e.printStackTrace();
        }
    }

    /**
     * Makes and connects the socket, unless killSocket came first, in which case it stays unmade.
     */
    protected synchronized void connectSocket() throws URISyntaxException {
        if (!killed) {
            socket = createWebSocket();
            // The client keeps its own count from here on, so this thread's value only seeds it.
            socket.reconnectAttempt = reconnectAttempt;

            // WebSocketClient.connect does not block. The open and close callbacks below arrive
            // later on the client's own thread.
            socket.connect();
        }
    }

    @Override
    public synchronized void killSocket() {
        killed = true;
        if(this.socket != null) {
            // Marking the client killed before close makes its onClose skip the replacement step,
            // so a deliberate kill does not come back as a new thread.
            socket.killed = true;
            socket.close();
            this.socket = null;
        }
    }

    @Override
    public boolean isOpen() {
        return socket != null && socket.isOpen();
    }

    @Override
    public int getSocketId() {
        return socketId;
    }

    protected String getSocketToken() {
        return socketToken;
    }

    protected Logger getLogger() {
        return logger;
    }

    protected WebSocket getDefaultWebSocket() throws URISyntaxException {
        // Passes this thread as the initialiser, so the client can swap it for a copy in
        // SocketHandler.sockets after a close.
        return new WebSocket(this, new URI(getSocketUrl()), getLogger(), getSocketType(), getSocketId());
    }

    public abstract String getSocketUrl();

    public abstract WebSocket createWebSocket() throws URISyntaxException;

    /**
     * A Thread can be started only once, so reconnecting needs a new, unstarted instance, which
     * onClose adds and starts.
     */
    public abstract ThreadWebSocket copy();

    /**
     * Java-WebSocket client whose callbacks log, show toasts, post connection events and, on
     * close, drive reconnecting by thread replacement.
     */
    public static class WebSocket extends WebSocketClient
    {
        private final ThreadWebSocket initialiser;
        private final Logger logger;
        private final String socketType;
        private final int socketId;

        public int reconnectAttempt = 0;
        /**
         * Public so the owning thread can set it before closing; onClose reads it.
         */
        public boolean killed = false;

        public WebSocket(ThreadWebSocket initialiser, URI serverUri, Logger logger, String socketType, int socketId)
        {
            super(serverUri);
            this.initialiser = initialiser;
            this.logger = logger;
            this.socketType = socketType;
            this.socketId = socketId;
        }

        @Override
        public void onOpen(ServerHandshake handshakedata)
        {
            getLogger().info(LogType.SOCKET_STATUS, "Connected to " + getSocketType() + " - " + getSocketId());
            resetReconnects(); // we can reconnect again
            EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.connected"));
            Minecraft.m_91087_().execute(() -> {
                // Unlike ThreadSocket, the first argument is "chat" and the second joins the
                // lowercased type to "connection", e.g. "fooconnection" for type "Foo".
                EventHandler.triggerOrQueueEvent(new GenericEvent("chat", getSocketType().toLowerCase() + "connection", "connected", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                    put("cci-type-configId", getSocketId());
                }}));
            });
        }

        @Override
        public void onMessage(String message)
        {
            // This base version only logs each text frame.
            getLogger().info(LogType.SOCKET_EVENT, message);
        }

        @Override
        public void onMessage(ByteBuffer bytes)
        {
            getLogger().info(LogType.SOCKET_EVENT, "DASKLHJ WHY WOULD WE RECEIVE BYTES?");
            getLogger().info(LogType.SOCKET_EVENT, bytes);
        }

        @Override
        public void onClose(int code, String reason, boolean remote)
        {
            getLogger().error(LogType.SOCKET_STATUS, "Disconnected from " + getSocketType() + " - " + getSocketId() + ": " + code + " ; " + reason + " ; " + remote);

            EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.disconnected"));
            Minecraft.m_91087_().execute(() -> {
                EventHandler.triggerOrQueueEvent(new GenericEvent("chat", getSocketType().toLowerCase() + "connection", "disconnected", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                    put("cci-type-configId", getSocketId());
                }}));
            });

            // Reconnects only when the close did not come from killSocket and the cap allows it.
            // With a maximum of 2, the first and second closes without an open in between each
            // start a replacement, and the third does not; onOpen resets the count.
            if (!killed && canReconnect())
            {
                // replace this socket with a fresh copy that carries the attempt count over
                this.close();

                // Swaps the old thread for the copy in the shared set, so
                // SocketHandler.killSockets can still find and stop the new one.
                SocketHandler.sockets.remove(initialiser);
                ThreadWebSocket replacement = initialiser.copy();
                SocketHandler.sockets.add(replacement);
                // The count is set before start because connectSocket reads it when the new thread
                // runs.
                replacement.setReconnectAttempt(reconnectAttempt);
                replacement.start();
            }
        }

        @Override
        public void onError(Exception ex)
        {
            getLogger().error(LogType.SOCKET_STATUS, "An error occurred with " + getSocketType());
            ex.printStackTrace();
        }

        protected void resetReconnects()
        {
            reconnectAttempt = 0;
        }

        protected boolean canReconnect()
        {
            reconnectAttempt++;
            return reconnectAttempt <= ContentCreatorIntegration.configClient.maxAutomaticReconnects.get();
        }

        public Logger getLogger() {
            return logger;
        }

        public String getSocketType() {
            return socketType;
        }

        public int getSocketId() {
            return socketId;
        }
    }
}
