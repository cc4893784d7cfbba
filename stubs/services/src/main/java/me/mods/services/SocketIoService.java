// Stand-in for the socket.io services: Streamlabs, StreamElements and DonationAlerts. A socket.io server
// (Engine.IO 3, which the mod's socket.io-client 1.0 speaks) that takes each socket's token the way that
// service asks for it and relays the events it is handed to the sockets signed in with a token.
package me.mods.services;

import com.corundumstudio.socketio.BroadcastOperations;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketIoService {
    public enum Kind {
        /** The token comes with the connection, as "?token=". */
        STREAMLABS,
        /** The token comes in an "authenticate" event {method: "jwt", token}, answered "authenticated" or "unauthorized". */
        STREAMELEMENTS,
        /** The token comes in an "add-user" event {token, type}; events go out as JSON text. */
        DONATIONALERTS
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    public final Kind kind;
    public final int port;
    /** Tokens the service accepts. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Connection handshakes, refused ones included. */
    public final AtomicInteger handshakes = new AtomicInteger();
    private final SocketIOServer server;

    public SocketIoService(Kind kind, int port) {
        this.kind = kind;
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(data -> {
            handshakes.incrementAndGet();
            return kind != Kind.STREAMLABS || tokens.contains(data.getSingleUrlParam("token"));
        });
        server = new SocketIOServer(config);
        if (kind == Kind.STREAMLABS) {
            server.addConnectListener(client -> client.joinRoom(client.getHandshakeData().getSingleUrlParam("token")));
        } else if (kind == Kind.STREAMELEMENTS) {
            server.addEventListener("authenticate", Map.class, (client, data, ack) -> {
                if ("jwt".equals(data.get("method")) && tokens.contains(data.get("token"))) {
                    client.joinRoom((String) data.get("token"));
                    client.sendEvent("authenticated", Map.of("clientId", client.getSessionId().toString()));
                } else {
                    client.sendEvent("unauthorized", Map.of("message", "invalid token"));
                    client.disconnect();
                }
            });
        } else {
            server.addEventListener("add-user", Map.class, (client, data, ack) -> {
                if (tokens.contains(data.get("token"))) {
                    client.joinRoom((String) data.get("token"));
                } else {
                    client.disconnect();
                }
            });
        }
        server.start();
    }

    /** The address the mod's cci.url property takes. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Sockets signed in with the token. */
    public int clients(String token) {
        return server.getRoomOperations(token).getClients().size();
    }

    /** Hands one event to the sockets signed in with the token; returns how many got it. */
    public int relay(String token, String event, String json) throws IOException {
        BroadcastOperations room = server.getRoomOperations(token);
        room.sendEvent(event, kind == Kind.DONATIONALERTS ? json : JSON.readTree(json));
        return room.getClients().size();
    }

    public void stop() {
        server.stop();
    }
}
