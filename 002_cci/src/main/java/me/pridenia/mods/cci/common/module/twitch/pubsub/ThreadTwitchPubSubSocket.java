/*
 * Keeps one Twitch PubSub websocket connection alive on its own thread and turns its messages into
 * GenericEvent objects. run validates the token first, which fills channelId and availableScopes;
 * the socket's onOpen then maps those scopes through SCOPE_TO_EVENT to topic names and sends one
 * LISTEN request. The run loop counts seconds in timer, pings when timer reaches heartbeatTime,
 * closes when no PONG arrives within ten seconds, and revalidates the token about hourly. MESSAGE
 * frames go through parseMessage to the event handler, and onClose may swap this thread for a
 * fresh copy to reconnect.
 */
package me.pridenia.mods.cci.common.module.twitch.pubsub;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;
import me.pridenia.shadow.org.java_websocket.handshake.ServerHandshake;
import me.pridenia.shadow.org.json.JSONArray;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ThreadTwitchPubSubSocket extends ThreadWebSocket
{
    /**
     * Maps a token scope to topic templates whose %s placeholders are later filled with channelId.
     * It is static, so every instance shares it; the constructor fills it with computeIfAbsent, so
     * later instances leave the existing entries as they are.
     */
    private static final HashMap<String, HashSet<String>> SCOPE_TO_EVENT = new HashMap<>();

    public boolean oauthValid;
    public String channelId;
    public HashSet<String> availableScopes;

    /**
     * Counted up once per pass of the run loop; volatile because socket callbacks such as
     * sendHeartbeat and itsAlive read it from the websocket's own thread.
     */
    public volatile long timer;
    /**
     * Timer value at which the next PING is due; right after a PING it equals the send time, and
     * the run loop closes the socket once timer passes it by more than ten.
     */
    public volatile long heartbeatTime;
    /**
     * Supplies 0 to 29 seconds of jitter for each heartbeat delay in itsAlive.
     */
    public Random rand;

    public ThreadTwitchPubSubSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);

        SCOPE_TO_EVENT.computeIfAbsent("bits:read", scope -> {
            HashSet<String> set = new HashSet<>();
            set.add("channel-bits-events-v2.%s");
            set.add("channel-bits-badge-unlocks.%s");
            set.add("channel-bit-events-public.%s");
            set.add("channel-cheer-events-public-v1.%s");

            return set;
        });

        SCOPE_TO_EVENT.computeIfAbsent("chat:read", scope -> {
            HashSet<String> set = new HashSet<>();
            // This template has two placeholders; onOpen replaces every %s with channelId, so both
            // get the same id.
            set.add("user-moderation-notifications.%s.%s");

            return set;
        });

        SCOPE_TO_EVENT.computeIfAbsent("channel:moderate", scope -> {
            HashSet<String> set = new HashSet<>();
            set.add("chat_moderator_actions.%s.%s");
            set.add("automod-queue.%s.%s");

            return set;
        });

        SCOPE_TO_EVENT.computeIfAbsent("channel:read:hype_train", scope -> {
            HashSet<String> set = new HashSet<>();
            set.add("hype-train-events-v1.rewards.%s");
            set.add("hype-train-events-v1.%s");

            return set;
        });

        SCOPE_TO_EVENT.computeIfAbsent("channel:read:polls", scope -> {
            HashSet<String> set = new HashSet<>();
            set.add("polls.%s");

            return set;
        });

        SCOPE_TO_EVENT.computeIfAbsent("channel:read:predictions", scope -> {
            HashSet<String> set = new HashSet<>();
            set.add("predictions-channel-v1.%s");

            return set;
        });

        SCOPE_TO_EVENT.computeIfAbsent("channel:read:redemptions", scope -> {
            HashSet<String> set = new HashSet<>();
            set.add("community-points-channel-v1.%s");
            set.add("channel-points-channel-v1.%s");

            return set;
        });

        SCOPE_TO_EVENT.computeIfAbsent("channel:read:subscriptions", scope -> {
            HashSet<String> set = new HashSet<>();
            set.add("channel-subscribe-events-v1.%s");
            set.add("channel-sub-gifts-v1.%s");

            return set;
        });

        //topics that need no particular scope; "" is always added to the available scopes
        SCOPE_TO_EVENT.computeIfAbsent("", scope -> {
            HashSet<String> set = new HashSet<>();
            // These topics keep the id in the middle, so parseMessage cuts it out and keeps the
            // -WEEK or -MONTH suffix.
            set.add("leaderboard-events-v1.bits-usage-by-channel-v1-%s-WEEK");
            set.add("leaderboard-events-v1.bits-usage-by-channel-v1-%s-MONTH");
            set.add("leaderboard-events-v1.sub-gifts-sent-%s-WEEK");
            set.add("leaderboard-events-v1.sub-gifts-sent-%s-MONTH");
            set.add("following.%s");
            set.add("raid.%s");
            set.add("celebration-events-v1.%s");

            return set;
        });

        oauthValid = false;
        channelId = null;
        availableScopes = new HashSet<>();

        timer = 0L;
        rand = new Random();
    }

    @Override
    public void run()
    {
        // Must come before connecting: it sets oauthValid, channelId and the scopes that onOpen
        // turns into topics.
        validateOauth();

        if(oauthValid)
        {
            try
            {
                // Loads the twitchpubsub event configuration only if it has not been loaded yet,
                // for example by another socket.
                if(!EventConfiguration.eventConfigurations.containsKey("twitchpubsub"))
                {
                    EventConfiguration.readConfigurationFile("twitchpubsub");
                }

                getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + getSocketType() + " - " + getSocketId());
                connectSocket();

                // Each pass sleeps one second, so timer counts roughly seconds since the thread
                // started; the loop ends when the socket is cleared or killed.
                while(socket != null && !socket.killed)
                {
                    timer++;

                    // Example: a PONG at timer 5 with a random 12 sets heartbeatTime to 257; the
                    // PING goes out at 257, and if no PONG moves heartbeatTime before timer
                    // reaches 268 the socket is closed and the thread ends.
                    if(timer > heartbeatTime + 10)
                    {
                        socket.close();
                        return;
                    }

                    // An equality test, so each scheduled PING is sent once; sendHeartbeat then
                    // sets heartbeatTime to this same value, starting the ten-second wait.
                    if(timer == heartbeatTime)
                    {
                        sendHeartbeat();
                    }

                    // Every 3600 passes the token is checked again; a failed check closes the
                    // socket and ends this thread.
                    if(timer % 3600 == 0)
                    {
                        validateOauth();
                        if(!oauthValid)
                        {
                            socket.close();
                            return;
                        }
                    }

                    Thread.sleep(1000L);
                }
            }
            catch(Exception e)
            {
                // Any exception here, such as a failed connect or an interrupted sleep, ends the
                // thread with a failure toast.
                EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.failed"));
                e.printStackTrace();
            }
        }
        else
        {
            EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.pubsub.errorConsole"));
        }
    }

    /**
     * Asks the validation endpoint, which the cci.url.twitchtoken system property can override,
     * about the socket token. On status 200 with a body it reads user_id into channelId, adds each
     * listed scope plus the empty scope, and sets oauthValid; any other status clears all three.
     * An IO or JSON error, or a 200 without a body, only logs and leaves the earlier values in
     * place.
     */
    public void validateOauth()
    {
        try(CloseableHttpClient httpClient = HttpClients.createDefault())
        {
            HttpGet request = new HttpGet(System.getProperty("cci.url.twitchtoken", "https://id.twitch.tv/oauth2/validate"));
            request.addHeader("Authorization", "Bearer " + getSocketToken());
            try(CloseableHttpResponse response = httpClient.execute(request))
            {
                if(response.getStatusLine().getStatusCode() == 200)
                {
                    HttpEntity entity = response.getEntity();
                    if(entity != null)
                    {
                        String result = EntityUtils.toString(entity);

                        JSONObject jsonObject = new JSONObject(result);

                        channelId = jsonObject.getString("user_id");

                        JSONArray scopes = jsonObject.getJSONArray("scopes");
                        for(int i = 0; i < scopes.length(); i++)
                        {
                            availableScopes.add(scopes.getString(i));
                        }
                        availableScopes.add("");

                        oauthValid = true;
                    }
                }
                else
                {
                    channelId = null;
                    availableScopes.clear();

                    oauthValid = false;

                    getLogger().error(LogType.SOCKET_STATUS, "Error validating OAuth key for " + getSocketType() + " " + getSocketId() + ": " + response.getStatusLine());
                }
            }
        }
        catch(IOException | JSONException e)
        {
            getLogger().error(LogType.SOCKET_STATUS, "Error validating OAuth key for " + getSocketType() + " " + getSocketId());
            e.printStackTrace();
        }
    }

    /**
     * Sends a PING only while the socket is open and not killed, and records the send time in
     * heartbeatTime so the run loop can time out a missing PONG; otherwise heartbeatTime stays
     * unchanged.
     */
    public void sendHeartbeat()
    {
        if(socket != null && !socket.killed && socket.isOpen())
        {
            try
            {
                JSONObject object = new JSONObject();
                object.put("type", "PING");
                socket.send(object.toString());
                heartbeatTime = timer;
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on each PONG: schedules the next PING 240 to 269 timer steps after the current one.
     */
    public void itsAlive()
    {
        heartbeatTime = timer + 240L + rand.nextInt(30);
    }

    @Override
    public String getSocketType()
    {
        return "TwitchPubSub";
    }

    @Override
    public String getSocketUrl()
    {
        // The cci.url.twitchpubsub system property can replace the default endpoint.
        return System.getProperty("cci.url.twitchpubsub", "wss://pubsub-edge.twitch.tv");
    }

    @Override
    public WebSocket createWebSocket()
            throws URISyntaxException
    {
        // The anonymous socket wires the protocol into the callbacks: onOpen subscribes, onMessage
        // dispatches by frame type, and onClose reports the loss and may reconnect.
        return new WebSocket(this, new URI(getSocketUrl()), getLogger(), getSocketType(), getSocketId()){
            @Override
            public void onOpen(ServerHandshake handshake)
            {
                super.onOpen(handshake);

                // This first PING sets heartbeatTime to the current timer, so a PONG must come
                // within about ten seconds of opening.
                sendHeartbeat();

                // Sets keep templates shared by several scopes, and topics that end up equal,
                // listed only once.
                HashSet<String> topicTemplates = new HashSet<>();
                HashSet<String> topics = new HashSet<>();
                for(String availableScope : availableScopes)
                {
                    if(SCOPE_TO_EVENT.containsKey(availableScope))
                    {
                        topicTemplates.addAll(SCOPE_TO_EVENT.get(availableScope));
                    }
                    else
                    {
                        // Scopes the token has but SCOPE_TO_EVENT lacks are logged and skipped.
                        getLogger().error(LogType.SOCKET_STATUS, "Unknown scope " + getSocketType() + " " + getSocketId() + ": " + availableScope);
                    }
                }
                for(String s : topicTemplates)
                {
                    // Example: with channelId 12345, chat_moderator_actions.%s.%s becomes
                    // chat_moderator_actions.12345.12345.
                    topics.add(s.replaceAll("%s", channelId));
                }

                try
                {
                    JSONObject json = new JSONObject();
                    json.put("type", "LISTEN");
                    // The RESPONSE handler compares against this same nonce string to tell that an
                    // error answers this LISTEN request.
                    json.put("nonce", "TotallyRandomListenRequestNonce");
                    JSONObject data = new JSONObject();
                    data.put("topics", topics);
                    data.put("auth_token", getSocketToken());
                    json.put("data", data);
                    send(json.toString());
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String message)
            {
                try
                {
                    getLogger().info(LogType.SOCKET_EVENT, "Event TP: " + message.trim());
                    JSONObject json = new JSONObject(message.trim());
                    String type = json.getString("type");
                    switch(type)
                    {
                        // Closing here leads into onClose, which runs the reconnect path.
                        case "RECONNECT":{
                            close();
                            break;
                        }
                        case "PONG":{
                            itsAlive();
                            break;
                        }
                        case "RESPONSE":
                        {
                            if(json.has("error"))
                            {
                                String error = json.getString("error");
                                // An empty error string means success, so only a non-empty error
                                // tied to the LISTEN nonce is reported and ends the socket through
                                // killSocket.
                                if(!error.isEmpty() && json.has("nonce") && json.getString("nonce").equals("TotallyRandomListenRequestNonce"))
                                {
                                    getLogger().error(LogType.SOCKET_STATUS, "Error listening to topics for " + getSocketType() + " - " + getSocketId() + ": " + error);
                                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.pubsub.errorConsole"));

                                    killSocket();
                                }
                            }
                            break;
                        }
                        case "MESSAGE":{
                            GenericEvent event = parseMessage(json);
                            if(event != null)
                            {
                                // The event is handed to execute on the object Minecraft.m_91087_
                                // returns instead of being triggered on the socket's own thread.
                                Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(event));
                            }
                            break;
                        }
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote)
            {
                getLogger().error(LogType.SOCKET_STATUS, "Disconnected from " + getSocketType() + " - " + getSocketId() + ": " + code + " ; " + reason + " ; " + remote);
                EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.disconnected"));
                // The disconnect is also published as a connection event carrying the socket id,
                // so event configurations can react to it.
                Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "disconnected", Event.getRandomIdentifier(), new HashMap<String, Object>()
                {{
                    put("cci-type-configId", getSocketId());
                }})));
                // Reconnecting swaps this thread in SocketHandler.sockets for a fresh copy that
                // carries the current reconnectAttempt count and starts it; the copy validates the
                // token again before it connects.
                if(!killed && canReconnect())
                {
                    close();

                    SocketHandler.sockets.remove(ThreadTwitchPubSubSocket.this);
                    ThreadWebSocket replacement = ThreadTwitchPubSubSocket.this.copy();
                    SocketHandler.sockets.add(replacement);
                    replacement.setReconnectAttempt(reconnectAttempt);
                    replacement.start();
                }
            }
        };
    }

    /**
     * Turns a MESSAGE frame into a GenericEvent, or null when its JSON is malformed. The topic
     * loses its channel id: channel-bits-events-v2.12345 becomes channel-bits-events-v2, and
     * leaderboard-events-v1.sub-gifts-sent-12345-WEEK becomes
     * leaderboard-events-v1.sub-gifts-sent-WEEK. The inner message arrives as a JSON string and is
     * parsed a second time.
     */
    public GenericEvent parseMessage(JSONObject json)
    {
        try
        {
            JSONObject data = json.getJSONObject("data");
            String topic = data.getString("topic");
            if(!topic.contains("WEEK") && !topic.contains("MONTH"))
            {
                topic = topic.substring(0, topic.indexOf(channelId) - 1);
            }
            else
            {
                topic = topic.substring(0, topic.indexOf(channelId) - 1) + topic.substring(topic.indexOf(channelId) + channelId.length());
            }

            JSONObject message = new JSONObject(data.getString("message"));

            // The event type falls back to the stripped topic when the payload has no type field.
            String type = topic;
            if(message.has("type"))
            {
                type = message.getString("type");
            }
            HashMap<String, Object> args;
            // Arguments come from the payload's data object when it has one, otherwise from the
            // whole payload.
            if(message.has("data"))
            {
                args = EventConfiguration.GSON.fromJson(message.getJSONObject("data").toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
            }
            else
            {
                args = EventConfiguration.GSON.fromJson(message.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
            }

            EventHandler.sortArgs(args);

            // These keys are added after sortArgs and record which socket, topic and type produced
            // the event next to the payload fields.
            args.put("cci-type-configId", getSocketId());
            args.put("cci-type-for", topic);
            args.put("cci-type-event", type);

            // The event id is the hash code of the whole frame's text, so identical frames get
            // identical ids.
            return new GenericEvent(getSocketType().toLowerCase(Locale.ROOT), topic, type, String.valueOf(json.toString().hashCode()), args);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ThreadWebSocket copy()
    {
        // Used for reconnects: a new, unstarted thread with the same logger, token and id, whose
        // timer and validation state start fresh.
        return new ThreadTwitchPubSubSocket(getLogger(), getSocketToken(), getSocketId());
    }
}
