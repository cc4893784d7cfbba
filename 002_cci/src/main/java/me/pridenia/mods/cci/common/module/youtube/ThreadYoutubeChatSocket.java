/*
 * Polls one YouTube channel's live chat on its own thread and passes new messages to the event
 * handler. `run` goes through fixed stages. It first resolves a username to a channel ID when
 * needed, then finds the channel's live video, then that video's live chat ID, and then polls chat
 * messages until the socket is killed or runs out of retries. Each failure shows a toast, and a
 * fatal one calls `killSocket` before returning. New messages are grouped by their "type" argument
 * and sent to the Minecraft client thread as `ChatEvents` batches.
 */
package me.pridenia.mods.cci.common.module.youtube;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.youtube.event.ChatEvent;
import me.pridenia.mods.cci.common.module.youtube.event.ChatEvents;
import me.pridenia.shadow.org.json.JSONArray;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.apache.commons.io.IOUtils;

public class ThreadYoutubeChatSocket extends Thread implements ISocket
{
    /**
     * The API base can be overridden with the system property "cci.url.youtube". It is read once,
     * when the class loads, and every query appends an endpoint path straight onto it, so it must
     * end with a slash.
     */
    private static final String API_PREFIX = System.getProperty("cci.url.youtube", "https://youtube.googleapis.com/youtube/v3/");

    private final Logger logger;
    private final String apiKey;
    private final int socketId;

    private String channelId;
    /**
     * Marked volatile so that a `killSocket` call from another thread is seen here. It is only
     * checked at the head of each loop, so a sleeping thread finishes its sleep before it stops.
     */
    private volatile boolean killed;

    /**
     * Counts consecutive failures. The broadcast lookup and chat polling share it, and each stage
     * resets it to zero when a request succeeds.
     */
    private int connectAttempt;

    public ThreadYoutubeChatSocket(Logger logger, String apiKey, String channelId, int id)
    {
        setName("CCI - " + getSocketType() + " - " + id + " Integration");
        // As a daemon thread it does not keep the JVM alive while it waits between polls.
        setDaemon(true);

        this.logger = logger;
        this.apiKey = apiKey;
        this.channelId = channelId;
        this.socketId = id;
        this.killed = false;
    }

    @Override
    public void run()
    {
        // Without a key no query can be made, so the socket stops before making any request.
        if(apiKey.isEmpty())
        {
            EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.youtube.apiKeyEmpty"));
            killSocket();
            return;
        }

        // Loads the "chat" event configuration once, so it is in place before any `ChatEvents`
        // (configuration type "chat") are dispatched.
        if(!EventConfiguration.eventConfigurations.containsKey("chat"))
        {
            EventConfiguration.readConfigurationFile("chat");
        }

        // IDs that start with "UC" are used as they are. Anything else is treated as a username
        // and replaced with the ID of the first channel the channels endpoint returns.
        if(!channelId.startsWith("UC"))
        {
            logger.info(LogType.SOCKET_STATUS, "Getting channel ID from user ID: " + channelId);
            String query = API_PREFIX + "channels?part=id&fields=items(id)&key=" + apiKey + "&forUsername=" + channelId;
            try
            {
                JSONObject response = new JSONObject(IOUtils.toString(new URL(query), StandardCharsets.UTF_8));

                JSONArray items = response.getJSONArray("items");
                if(items.length() == 0)
                {
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237110_("cci.toast.youtube.cannotGetChannelId", channelId));
                    killSocket();
                    return;
                }
                channelId = items.getJSONObject(0).getString("id");
                logger.info(LogType.SOCKET_STATUS, "Channel ID found: " + channelId);
            }
            catch(JSONException | IOException e)
            {
                EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237110_("cci.toast.youtube.cannotGetChannelId", channelId));
                e.printStackTrace();
                killSocket();
                return;
            }
        }

        logger.info(LogType.SOCKET_STATUS, "Getting video ID of currently live broadcast");
        String videoId = null;
        // An empty result and an exception both count as a failed attempt. For example, with
        // `maxAutomaticReconnects` at 3, attempts 1 to 3 each show a toast and wait 60 seconds,
        // and the 4th failure kills the socket: four lookups over about three minutes.
        while(!killed)
        {
            String query = API_PREFIX + "search?part=snippet&fields=items(id(videoId))&eventType=live&type=video&channelId=" + channelId + "&key=" + apiKey;
            try
            {
                JSONObject response = new JSONObject(IOUtils.toString(new URL(query), StandardCharsets.UTF_8));
                JSONArray items = response.getJSONArray("items");
                if(items.length() > 0)
                {
                    // The counter is reset here so that chat polling starts with the full retry
                    // budget.
                    connectAttempt = 0;
                    videoId = items.getJSONObject(0).getJSONObject("id").getString("videoId");
                    logger.info(LogType.SOCKET_STATUS, "Video ID get: " + videoId);
                    break;
                }
            }
            catch(JSONException | IOException e)
            {
                logger.error(LogType.SOCKET_STATUS, "Error trying to get video ID for channel: " + channelId);
                e.printStackTrace();
            }
            connectAttempt++;
            if(connectAttempt <= ContentCreatorIntegration.configClient.maxAutomaticReconnects.get())
            {
                EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237110_("cci.toast.youtube.cannotGetBroadcastIdRetrying", channelId));
                try
                {
                    Thread.sleep(60000L);
                }
                catch(InterruptedException e)
                {
                    // The interruption is swallowed. The loop then checks `killed` again and
                    // queries again if it is still false.
                    e.printStackTrace();
                }
            }
            else
            {
                EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.youtube.cannotGetBroadcastIdDisconnecting"));
                killSocket();
                return;
            }
        }

        String chatId = null;
        // Looks up the live chat attached to the video found above. A missing `activeLiveChatId`
        // makes `getString` throw, which takes the same disconnect path as an empty result.
        String query = API_PREFIX + "videos?part=liveStreamingDetails&fields=items(liveStreamingDetails(activeLiveChatId))&id=" + videoId + "&key=" + apiKey;
        try
        {
            JSONObject response = new JSONObject(IOUtils.toString(new URL(query), StandardCharsets.UTF_8));
            JSONArray items = response.getJSONArray("items");
            // A video with no items has no live chat, which disconnects as an error does.
            if(items.length() > 0)
            {
                chatId = items.getJSONObject(0).getJSONObject("liveStreamingDetails").getString("activeLiveChatId");
                logger.info(LogType.SOCKET_STATUS, "Chat ID get: " + chatId);
            }
            else
            {
                throw new JSONException("No live chat for video " + videoId);
            }
        }
        catch(JSONException | IOException e)
        {
            EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.youtube.cannotGetBroadcastIdDisconnecting"));
            logger.error(LogType.SOCKET_STATUS, "Error trying to get chat ID for channel: " + channelId);
            e.printStackTrace();
            killSocket();
            return;
        }

        String chatQuery = API_PREFIX + "liveChat/messages?part=id,snippet,authorDetails&liveChatId=" + chatId + "&key=" + apiKey;

        // Holds the parsed events of the previous poll only; each new poll is compared against it
        // to drop messages already handled.
        ArrayList<ChatEvent> lastChatEvents = new ArrayList<>();
        logger.info(LogType.SOCKET_STATUS, "Ready to... *shudder* ...process YouTube chat.");
        EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.youtube.ready"));

        // The first response is only recorded, not dispatched, so messages already in the chat
        // when the connection opens never trigger events.
        boolean firstPass = true;
        String nextPageToken = null;
        while(!killed)
        {
            try
            {
                String chatQueryToUse = chatQuery;
                // Passes on the page token from the last response that had one.
                if(nextPageToken != null)
                {
                    chatQueryToUse = chatQuery + "&pageToken=" + nextPageToken;
                }
                JSONObject response = new JSONObject(IOUtils.toString(new URL(chatQueryToUse), StandardCharsets.UTF_8));
                ContentCreatorIntegration.logger.info(LogType.SOCKET_EVENT, "Event YC: " + response);

                JSONArray items = response.getJSONArray("items");
                ArrayList<ChatEvent> chatEvents = new ArrayList<>();

                for(int i = 0; i < items.length(); i++)
                {
                    ChatEvent chatEvent = ChatEvent.deserialise(items.getJSONObject(i));
                    // A null means the item failed to parse; it has already been logged and is
                    // skipped.
                    if(chatEvent != null)
                    {
                        chatEvents.add(chatEvent);
                    }
                }

                if(firstPass)
                {
                    firstPass = false;
                    lastChatEvents.addAll(chatEvents); //to skip events that occurred before connection initiation
                }
                else
                {
                    ArrayList<ChatEvent> newChatEvents = new ArrayList<>(chatEvents);
                    // `removeAll` uses `ChatEvent.equals`, which compares IDs only. For example,
                    // if the last poll held [a, b] and this one holds [b, c], only c is new.
                    newChatEvents.removeAll(lastChatEvents);

                    HashMap<String, ArrayList<ChatEvent>> eventByType = new HashMap<>();

                    for(ChatEvent chatEvent : newChatEvents) //if an event we haven't processed yet.
                    {
                        // Each event is filed under its "type" argument, or under "generic" if it
                        // has none. Each group becomes one `ChatEvents` batch.
                        ArrayList<ChatEvent> chats = eventByType.computeIfAbsent(chatEvent.getArgs().containsKey("type") ? chatEvent.getArgs().get("type").toString() : "generic", k -> new ArrayList<>());
                        chats.add(chatEvent);
                        // Tags each new event with this socket's ID, so handlers can tell which
                        // configured channel it came from.
                        chatEvent.getArgs().put("cci-type-configId", getSocketId());
                    }

                    // Dispatch runs later, on the Minecraft client thread. `eventByType` is a new
                    // map on each poll and this thread does not touch it after this point.
                    Minecraft.m_91087_().execute(() -> eventByType.forEach((k, v) -> EventHandler.triggerOrQueueEvent(new ChatEvents(k, v))));
                    // Only the current page is kept for the next comparison, not the whole
                    // history.
                    lastChatEvents = chatEvents;
                }

                // If a response has no token, the previous token stays in use.
                if(response.has("nextPageToken"))
                {
                    nextPageToken = response.getString("nextPageToken");
                }

                connectAttempt = 0;
                // Waits for the interval the response asks for, or 5000 ms if it gives none.
                Thread.sleep(response.has("pollingIntervalMillis") ? response.getLong("pollingIntervalMillis") : 5000L);
            }
            catch(JSONException | IOException | InterruptedException e)
            {
                logger.error(LogType.SOCKET_EVENT, "Error parsing chat.");
                e.printStackTrace();
                connectAttempt++;
                if(connectAttempt > ContentCreatorIntegration.configClient.maxAutomaticReconnects.get())
                {
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.youtube.errorDuringChatDC"));
                    killSocket();
                    return;
                }
                else
                {
                    EventHandler.triggerToast(Component.m_237113_(getSocketType() + " - " + getSocketId()), Component.m_237115_("cci.toast.youtube.errorDuringChat"));
                    try
                    {
                        Thread.sleep(5000L);
                    }
                    catch(InterruptedException e1)
                    {
                    }
                }
            }
        }
    }

    @Override
    public boolean isOpen()
    {
        // Also becomes false when `run` gives up, because every exit path from `run` calls
        // `killSocket`.
        return !killed;
    }

    @Override
    public void killSocket()
    {
        killed = true;
    }

    @Override
    public int getSocketId()
    {
        return socketId;
    }

    @Override
    public String getSocketType()
    {
        return "YouTubeChat";
    }
}
