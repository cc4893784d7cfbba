// Stand-in for the YouTube Data API calls behind live chat: channels (by username), search (the live
// broadcast of a channel), videos (its live chat id) and liveChat/messages (paged by nextPageToken), each
// checking the API key. The chat messages it is handed are served to the following polls.
package me.mods.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YoutubeService {
    private static final ObjectMapper JSON = new ObjectMapper();

    public volatile String apiKey;
    /** Legacy usernames to channel ids. */
    public final Map<String, String> usernames = new ConcurrentHashMap<>();
    public volatile long pollingMillis = 2000;
    private String liveChannel, videoId, chatId;
    private final List<JsonNode> messages = new ArrayList<>();
    private int polls;
    private final HttpServer http;

    public YoutubeService(String apiKey) throws IOException {
        this.apiKey = apiKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/youtube/v3/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/youtube/v3/";
    }

    /** The channel goes live with the video and its chat. */
    public synchronized void live(String channel, String video, String chat) {
        liveChannel = channel;
        videoId = video;
        chatId = chat;
    }

    /** Polls of the live chat so far. */
    public synchronized int polls() {
        return polls;
    }

    /** Hands one liveChatMessage resource (its JSON text) to the chat; the next poll serves it. */
    public synchronized void relay(String message) throws IOException {
        messages.add(JSON.readTree(message));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        ObjectNode body = JSON.createObjectNode();
        ArrayNode items = body.putArray("items");
        int status = 200;
        String call = exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
        if (!query.containsKey("key") || !query.get("key").equals(apiKey)) {
            status = 400;
            body.remove("items");
            body.putObject("error").put("code", 400).put("message", "API key not valid. Please pass a valid API key.");
        } else if (call.equals("channels")) {
            if (usernames.containsKey(query.get("forUsername"))) {
                items.addObject().put("id", usernames.get(query.get("forUsername")));
            }
        } else if (call.equals("search")) {
            if ("live".equals(query.get("eventType")) && liveChannel != null && liveChannel.equals(query.get("channelId"))) {
                items.addObject().putObject("id").put("videoId", videoId);
            }
        } else if (call.equals("videos")) {
            if (videoId != null && videoId.equals(query.get("id"))) {
                items.addObject().putObject("liveStreamingDetails").put("activeLiveChatId", chatId);
            }
        } else if (call.equals("liveChat/messages") && chatId != null && chatId.equals(query.get("liveChatId"))) {
            int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
            items.addAll(messages.subList(Math.min(from, messages.size()), messages.size()));
            body.put("nextPageToken", String.valueOf(messages.size())).put("pollingIntervalMillis", pollingMillis);
            polls++;
        } else {
            status = 404;
            body.remove("items");
            body.putObject("error").put("code", 404).put("message", "Not found: " + call);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public void stop() {
        http.stop(0);
    }
}
