// Stand-in for Twitch PubSub and its token check: JSON over a WebSocket (PING/PONG, LISTEN answered by a
// RESPONSE, MESSAGE) and the HTTP endpoint that validates an OAuth token. A LISTEN is granted for the
// topics of the token's own user; the MESSAGEs it is handed go to the connections listening to their topic.
package me.mods.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public class TwitchPubSubService extends LocalWebSocketServer {
    public record Account(String userId, String login, List<String> scopes) {
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    /** Valid OAuth tokens and whose they are. */
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final HttpServer http;

    public TwitchPubSubService() throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/oauth2/validate", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Account account = auth == null ? null : tokens.get(auth.substring(auth.indexOf(' ') + 1));
            ObjectNode body = JSON.createObjectNode();
            if (account == null) {
                body.put("status", 401).put("message", "invalid access token");
            } else {
                body.put("client_id", "stand-in").put("login", account.login()).put("user_id", account.userId()).put("expires_in", 3600);
                account.scopes().forEach(body.putArray("scopes")::add);
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(account == null ? 401 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
    }

    public String validateUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/oauth2/validate";
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(ConcurrentHashMap.newKeySet());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JsonNode json = JSON.readTree(message);
            switch (json.path("type").asText()) {
                case "PING" -> conn.send("{\"type\":\"PONG\"}");
                case "LISTEN" -> {
                    Account account = tokens.get(json.path("data").path("auth_token").asText());
                    boolean granted = account != null;
                    for (JsonNode topic : json.path("data").path("topics")) {
                        granted &= topic.asText().contains(account == null ? "" : account.userId());
                    }
                    if (granted) {
                        json.path("data").path("topics").forEach(topic -> conn.<Set<String>>getAttachment().add(topic.asText()));
                    }
                    conn.send(JSON.createObjectNode().put("type", "RESPONSE").put("nonce", json.path("nonce").asText()).put("error", granted ? "" : "ERR_BADAUTH").toString());
                }
                default -> { }
            }
        } catch (IOException e) {
            conn.send("{\"type\":\"RESPONSE\",\"error\":\"ERR_BADMESSAGE\"}");
        }
    }

    public boolean listening(String topic) {
        return getConnections().stream().anyMatch(c -> c.<Set<String>>getAttachment() != null && c.<Set<String>>getAttachment().contains(topic));
    }

    /** Hands one message (its JSON text) to the connections listening to the topic; returns how many got it. */
    public int publish(String topic, String message) {
        ObjectNode json = JSON.createObjectNode().put("type", "MESSAGE");
        json.putObject("data").put("topic", topic).put("message", message);
        int n = 0;
        for (WebSocket conn : getConnections()) {
            if (conn.<Set<String>>getAttachment() != null && conn.<Set<String>>getAttachment().contains(topic)) {
                conn.send(json.toString());
                n++;
            }
        }
        return n;
    }

    @Override
    public void stop() throws InterruptedException {
        http.stop(0);
        super.stop();
    }
}
