/*
 * Runs one socket.io connection on its own daemon thread, for a subclass that supplies the URL and
 * builds the socket. run loads the type's event configuration if it is missing. Then, holding this
 * object's lock, it creates and connects the socket, unless killSocket has already run under that
 * same lock. getDefaultSocket wires the connection lifecycle to log lines, toasts and connection
 * events posted to the client thread. It also counts reconnect attempts against the configured
 * maximum and disconnects once that maximum is exceeded.
 */
package me.pridenia.mods.cci.common.thread;

import java.net.URISyntaxException;
import java.util.HashMap;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.shadow.io.socket.client.IO;
import me.pridenia.shadow.io.socket.client.Socket;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class ThreadSocket extends Thread implements ISocket
{
    private final Logger logger;
    private final String socketToken;
    private final int socketId;

    /**
     * Counts reconnect attempts since the last successful connect. canReconnect raises it, and
     * resetReconnects zeroes it on connect.
     */
    private int reconnectAttempt = 0;
    /**
     * Read and written only under this object's lock, together with the creation step in run.
     */
    private boolean killed = false;

    protected Socket socket = null;

    public ThreadSocket(Logger logger, String socketToken, int id) {
        // getSocketType is called from the constructor, before any subclass fields are assigned,
        // so an override must not rely on them.
        this.setName("CCI - " + getSocketType() + " Integration");
        this.setDaemon(true);
        this.logger = logger;
        this.socketToken = socketToken;
        this.socketId = id;
    }

    @Override
    public void run() {
        try {
            // Reads the configuration for the lowercased type from file only when none is
            // registered yet. A configuration already registered, such as an online one, is kept.
            if (!EventConfiguration.eventConfigurations.containsKey(getSocketType().toLowerCase())) {
                EventConfiguration.readConfigurationFile(getSocketType().toLowerCase());
            }

            // A kill that came before the socket existed leaves it unmade.
            synchronized (this) {
                if (!killed) {
                    // createSocket must return a non-null socket. A null here throws at connect
                    // and ends up in the catch below.
                    socket = createSocket();
                    socket.connect();
                }
            }
        }
        catch (Exception e) {
            // A failure in loading or creating is only logged and the thread ends. If creation
            // failed, the socket stays null, so isOpen reports false.
            logger.error(LogType.SOCKET_STATUS, "We've encountered an error creating a socket for " + getSocketType() + ". Uh oh!");
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void killSocket() {
        // The flag is set under the same lock as run's check. So if run has not reached creation
        // yet, it never makes the socket.
        killed = true;
        if(this.socket != null) {
            socket.disconnect();
            // Nulling the field makes isOpen return false, and a second kill then does nothing
            // beyond setting the flag again.
            this.socket = null;
        }
    }

    @Override
    public boolean isOpen() {
        return socket != null && socket.connected();
    }

    protected void resetReconnects() {
        reconnectAttempt = 0;
    }

    protected boolean canReconnect() {
        // The count rises before the comparison. With a maximum of 3, the first three calls return
        // true and the fourth returns false; a maximum of 0 refuses even the first.
        reconnectAttempt++;
        return reconnectAttempt <= ContentCreatorIntegration.configClient.maxAutomaticReconnects.get();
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

    protected Socket getDefaultSocket() throws URISyntaxException {
        Socket socket = IO.socket(getSocketUrl(), getOptions());

        socket
                .on("connecting", (args) -> {
                    getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + getSocketType() + " - " + getSocketId());
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.connecting"));
                    Minecraft.m_91087_().execute(() -> {
                        EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connecting", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                            put("cci-type-configId", getSocketId());
                        }}));
                    });
                })
                .on("connect_error", (args) -> {
                    getLogger().error(LogType.SOCKET_STATUS, "Failed to connect to " + getSocketType() + " - " + getSocketId());
                    // Arguments are logged one by one, and any argument that is an Exception also
                    // has its stack trace printed.
                    for (Object arg : args) {
                        getLogger().error(LogType.SOCKET_STATUS, "---" + arg);
                        if (arg instanceof Exception) {
                            ((Exception) arg).printStackTrace();
                        }
                    }

                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.failed"));
                    Minecraft.m_91087_().execute(() -> {
                        EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connectError", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                            put("cci-type-configId", getSocketId());
                        }}));
                    });
                })
                .on("connect", (args) -> {
                    getLogger().info(LogType.SOCKET_STATUS, "Connected to " + getSocketType() + " - " + getSocketId());
                    resetReconnects(); // we can reconnect again
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.connected"));
                    Minecraft.m_91087_().execute(() -> {
                        EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connected", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                            put("cci-type-configId", getSocketId());
                        }}));
                    });
                })
                .on("disconnect", (args) -> {
                    getLogger().error(LogType.SOCKET_STATUS, "Disconnected from " + getSocketType() + " - " + getSocketId());
                    for (Object arg : args) {
                        getLogger().error(LogType.SOCKET_STATUS, "---" + arg);
                        if (arg instanceof Exception) {
                            ((Exception) arg).printStackTrace();
                        }
                    }

                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.disconnected"));
                    Minecraft.m_91087_().execute(() -> {
                        EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "disconnected", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                            put("cci-type-configId", getSocketId());
                        }}));
                    });
                })
                .on("reconnecting", (args) -> {
                    // Each reconnecting event counts as one attempt against the configured
                    // maximum; a successful connect resets the count.
                    if (canReconnect()) {
                        getLogger().info(LogType.SOCKET_STATUS, "Reconnecting to " + getSocketType() + " - " + getSocketId());

                        EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.reconnecting"));

                        Minecraft.m_91087_().execute(() -> {
                            EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "reconnecting", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                                put("cci-type-configId", getSocketId());
                            }}));
                        });
                    }
                    else { //stop reconnecting, too many tries.
                        // reconnectAttempt - 1 is the number of tries that were allowed. With a
                        // maximum of 3, the refusing call has raised the count to 4, so the
                        // message reports 3.
                        getLogger().error(LogType.SOCKET_STATUS, "Failed to reconnect to " + getSocketType() + " - " + getSocketId() + " after " + (reconnectAttempt - 1) + " tries. Will stop attempting to reconnect.");
                        // This is the local socket captured by the lambda, not the field, so it
                        // refers to this client even after killSocket has nulled the field. No
                        // connection event is posted on this branch.
                        socket.disconnect();

                        EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.disablingReconnects"));
                    }
                })
                .on("reconnect_failed", (args) -> {
                    getLogger().info(LogType.SOCKET_STATUS, "Failed to reconnect to " + getSocketType() + " - " + getSocketId());
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.failedReconnect"));
                    Minecraft.m_91087_().execute(() -> {
                        EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "reconnectFailed", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                            put("cci-type-configId", getSocketId());
                        }}));
                    });
                });

        return socket;
    }

    /**
     * Subclasses override this to give IO.socket options for getDefaultSocket; the base version
     * supplies none.
     */
    protected IO.Options getOptions() { // default options
        return null;
    }

    public abstract String getSocketUrl();

    /**
     * Called from run while the lock is held. Implementations can build on getDefaultSocket to
     * keep the lifecycle handlers defined above.
     */
    public abstract Socket createSocket() throws URISyntaxException;
}
