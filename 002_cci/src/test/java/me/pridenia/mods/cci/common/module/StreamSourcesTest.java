/*
 * Starts one local service per stream source and points the mod at them through cci.url system
 * properties, then starts the game client once for all tests. Each test puts tokens into a
 * provider's client config with start, which lets SocketHandler open the sockets, and makes its
 * service send one message. It then polls with until, which ticks the client and records each
 * Toast, until the player's chat, the toasts or EventHandler.EVENT_CACHE show the parsed event.
 * The services, the toasts list and SocketHandler.sockets are static and shared between tests, so
 * counts are taken after a clear or measured from an earlier value. stop closes the mod's sockets
 * before the services.
 */
package me.pridenia.mods.cci.common.module;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.mods.services.Services;
import me.mods.services.SocketIoService;
import me.mods.services.TwitchChatService;
import me.mods.services.TwitchPubSubService;
import me.mods.services.YoutubeService;
import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowConnections;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each stream source connects to its stand-in service, named through the cci.url properties, with
 * the tokens of the client config, and turns one real-shaped message into its event; the default
 * event configurations show it to the player.
 */
public class StreamSourcesTest
{
    /**
     * One service per socket.io source; each keeps the tokens it accepts and counts clients per
     * token, and they live for the whole class because their URLs are put into system properties
     * once.
     */
    static SocketIoService streamlabs, streamElements, donationAlerts;
    static TwitchChatService chat;
    static TwitchPubSubService pubsub;
    static YoutubeService youtube;
    /**
     * Every Toast seen by tick, kept by identity so that a toast still counts after it leaves the
     * game's toast list; tests clear it before counting.
     */
    static final List<Toast> toasts = new ArrayList<>();

    /**
     * The URLs are set before CciHost.startInGame, so any socket the mod opens from then on,
     * including at client setup, is pointed at these services.
     */
    @BeforeAll
    static void start() throws Exception
    {
        // Services.freePort gives each socket.io service its own port; the Twitch and YouTube
        // services are built without one, and every address is read back through url().
        streamlabs = new SocketIoService(SocketIoService.Kind.STREAMLABS, Services.freePort());
        streamElements = new SocketIoService(SocketIoService.Kind.STREAMELEMENTS, Services.freePort());
        donationAlerts = new SocketIoService(SocketIoService.Kind.DONATIONALERTS, Services.freePort());
        chat = new TwitchChatService();
        pubsub = new TwitchPubSubService();
        // The key yt-key is the same value youtubeChatMessage later writes as socket.googleApiKey.
        youtube = new YoutubeService("yt-key");
        System.setProperty("cci.url.streamlabs", streamlabs.url());
        System.setProperty("cci.url.streamelements", streamElements.url());
        System.setProperty("cci.url.donationalerts", donationAlerts.url());
        System.setProperty("cci.url.twitchchat", chat.url());
        System.setProperty("cci.url.twitchpubsub", pubsub.url());
        // Token validation has its own URL, taken from the PubSub service.
        System.setProperty("cci.url.twitchtoken", pubsub.validateUrl());
        System.setProperty("cci.url.youtube", youtube.url());
        CciHost.startInGame();
        // the socket initialiser started at client setup found no tokens; let it finish first
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getName().equals("CCI - Socket Initialiser"))
            {
                // The join waits at most 10 seconds, so an initialiser that hangs delays the tests
                // without blocking them.
                thread.join(10000);
            }
        }
    }

    @AfterAll
    static void stop() throws Exception
    {
        // The mod's sockets are closed before the services are stopped.
        SocketHandler.killSockets(null, -1);
        streamlabs.stop();
        streamElements.stop();
        donationAlerts.stop();
        chat.stop();
        pubsub.stop();
        youtube.stop();
    }

    @Test
    void twitchChatMessage()
    {
        // Only streamer_two is registered with its secret, so the PASS line can be checked;
        // streamer_one has no login.
        chat.logins.put("streamer_two", "oauthsecret");
        // The second token is padded with spaces and in mixed case, so the source has to trim it
        // and split the name from the secret at the colon; the service is then asked about
        // streamer_two in lower case.
        start("twitchchat", "streamer_one", " Streamer_Two:oauthsecret ");
        until(() -> chat.joined("streamer_one") && chat.joined("streamer_two"));
        assertTrue(chat.received.contains("PASS oauth:oauthsecret"));
        // The NICK is justinfan followed by exactly five digits.
        assertTrue(chat.received.stream().anyMatch(line -> line.matches("NICK justinfan\\d{5}")));
        // Two tokens give two TwitchChat sockets.
        assertEquals(2, SocketHandler.sockets.stream().filter(s -> s.getSocketType().equals("TwitchChat")).count());

        // relay returns how many connections got the line, so 1 means one socket joined
        // streamer_two; the IRC tags before the prefix carry badges=subscriber/6 and
        // badge-info=subscriber/7.
        assertEquals(1, chat.relay("streamer_two", "@badge-info=subscriber/7;badges=subscriber/6,premium/1;color=#1E90FF;display-name=Viewer;id=885196de-cb67;mod=0;room-id=1337;subscriber=1;tmi-sent-ts=1642696567751;user-id=42;user-type= :viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #streamer_two :hello there"));
        // A chat message is shown as a toast titled with the sender and subtitled with the text.
        until(() -> shown("viewer says:", "hello there") > 0);
        // The IRC id tag becomes the event id, and Twitch chat events are cached under chat.
        HashMap<String, Object> args = args("chat", "885196de-cb67");
        assertEquals("message", args.get("cci-type-event"));
        assertEquals("twitch", args.get("cci-type-for"));
        // The second token gives configId 2; the single-token tests below get 1.
        assertEquals(2, args.get("cci-type-configId"));
        assertEquals("streamer_two", args.get("source"));
        // Each badge becomes its own key with its version as value: subscriber/6 gives
        // badges-subscriber 6, and badge-info is split the same way.
        assertEquals("6", args.get("badges-subscriber"));
        assertEquals("7", args.get("badge-info-subscriber"));

        // a line without tags
        chat.relay("streamer_two", ":tmi.twitch.tv HOSTTARGET #streamer_two :other_channel 15");
        // HOSTTARGET becomes a host event whose channel and viewer count are read from the
        // trailing text, with 15 stored as an Integer, not a String.
        until(() -> EventHandler.EVENT_CACHE.get("chat").stream().anyMatch(e -> "host".equals(e.getArgs().get("cci-type-event")) && "other_channel".equals(e.getArgs().get("channel")) && Integer.valueOf(15).equals(e.getArgs().get("viewers"))));

        chat.ping();
        // After the service pings, the client has to answer with exactly PONG :tmi.twitch.tv.
        until(() -> chat.received.contains("PONG :tmi.twitch.tv"));
    }

    @Test
    void pubSubChannelPointsRedemption()
    {
        // The token maps to account 12345 with only the channel:read:redemptions scope.
        pubsub.tokens.put("pubsub-token", new TwitchPubSubService.Account("12345", "streamer", List.of("channel:read:redemptions")));
        start("twitchpubsub", "pubsub-token");
        // Topics end with the channel id; with this scope the points and raid topics are listened
        // to, and the bits topic is left out.
        until(() -> pubsub.listening("community-points-channel-v1.12345") && pubsub.listening("raid.12345"));
        assertFalse(pubsub.listening("channel-bits-events-v2.12345"));

        // publish returns how many listeners got the message, so 1 means the one PubSub socket.
        assertEquals(1, pubsub.publish("community-points-channel-v1.12345", "{\"type\":\"reward-redeemed\",\"data\":{\"timestamp\":\"2024-01-20T12:00:00Z\",\"redemption\":{\"id\":\"a1b2\",\"user\":{\"id\":\"42\",\"login\":\"viewer\",\"display_name\":\"Viewer\"},\"channel_id\":\"12345\",\"reward\":{\"id\":\"r1\",\"title\":\"Hydrate\",\"cost\":100},\"user_input\":\"\",\"status\":\"UNFULFILLED\"}}}"));
        // A redemption reaches the player as a chat message, matched by the one-argument shown.
        until(() -> shown("Hey Streamer, channel point reward redeemed!"));
        // The event is found by its type instead of by id; nested fields are flattened with
        // underscores, so redemption.reward.title becomes redemption_reward_title and cost stays
        // the number 100.
        HashMap<String, Object> args = EventHandler.EVENT_CACHE.get("twitchpubsub").stream().map(e -> e.getArgs()).filter(a -> "reward-redeemed".equals(a.get("cci-type-event"))).findFirst().orElseThrow();
        assertEquals("reward-redeemed", args.get("cci-type-event"));
        assertEquals("community-points-channel-v1", args.get("cci-type-for"));
        assertEquals("Hydrate", args.get("redemption_reward_title"));
        assertEquals(100, args.get("redemption_reward_cost"));
        assertEquals("Viewer", args.get("redemption_user_display_name"));
    }

    @Test
    void streamElementsTip()
    {
        streamElements.tokens.add("se-jwt");
        start("streamelements", "se-jwt");
        // The authenticated toast is titled with the source's name and the token's index, here
        // StreamElements - 1.
        until(() -> streamElements.clients("se-jwt") == 1 && shown("StreamElements - 1", "cci.toast.authenticated") > 0);

        // The tip's data amount 5 with currency USD is shown as $5.
        relay(streamElements, "se-jwt", "event", "{\"_id\":\"65ab1\",\"channel\":\"5b2e\",\"type\":\"tip\",\"provider\":\"twitch\",\"flagged\":false,\"data\":{\"tipId\":\"65ab1\",\"username\":\"bob\",\"amount\":5,\"currency\":\"USD\",\"message\":\"great stream\",\"items\":[]},\"createdAt\":\"2024-01-20T12:00:00.000Z\",\"updatedAt\":\"2024-01-20T12:00:00.000Z\"}");
        until(() -> shown("Hey Streamer, bob just tipped $5!"));
        // The top-level _id is the event id; the fields of data come out with no prefix, so
        // data.message is read as message.
        HashMap<String, Object> args = args("streamelements", "65ab1");
        assertEquals("tip", args.get("cci-type-event"));
        assertEquals("twitch", args.get("cci-type-for"));
        assertEquals("great stream", args.get("message"));
        assertEquals("5b2e", args.get("channel"));
    }

    @Test
    void streamlabsFollow()
    {
        streamlabs.tokens.add("sl-token");
        start("streamlabs", "sl-token");
        until(() -> streamlabs.clients("sl-token") == 1);

        // The follow is wrapped in a message array; its element's _id becomes the event id and the
        // top-level for becomes cci-type-for.
        relay(streamlabs, "sl-token", "event", "{\"type\":\"follow\",\"message\":[{\"created_at\":\"2024-01-20 12:00:00\",\"id\":\"123456789\",\"name\":\"bob\",\"_id\":\"d0b7c2f0\"}],\"for\":\"twitch_account\",\"event_id\":\"evt_1\"}");
        until(() -> shown("Hey Streamer, bob just followed!"));
        HashMap<String, Object> args = args("streamlabs", "d0b7c2f0");
        assertEquals("follow", args.get("cci-type-event"));
        assertEquals("twitch_account", args.get("cci-type-for"));
        // A follow event is put in the queue named follow.
        assertEquals("follow", args.get("cci-type-queue"));
        assertEquals(1, args.get("cci-type-configId"));
    }

    @Test
    void donationAlertsDonation()
    {
        donationAlerts.tokens.add("da-token");
        start("donationalerts", "da-token");
        until(() -> donationAlerts.clients("da-token") == 1);

        // additional_data holds JSON as a string; it is parsed, so randomness becomes the Integer
        // 123 under additional_data_randomness, the numeric id 30528587 is looked up as the string
        // id, and the amount 10.00 is shown without a currency sign.
        relay(donationAlerts, "da-token", "donation", "{\"id\":30528587,\"alert_type\":\"1\",\"additional_data\":\"{\\\"randomness\\\":123}\",\"username\":\"bob\",\"amount\":\"10.00\",\"currency\":\"RUB\",\"message\":\"{wave} hello\",\"emotes\":null,\"_is_test_alert\":false}");
        until(() -> shown("Hey Streamer, bob just tipped 10.00!"));
        HashMap<String, Object> args = args("donationalerts", "30528587");
        assertEquals("donation", args.get("cci-type-event"));
        assertEquals(123, args.get("additional_data_randomness"));
        assertEquals("{wave} hello", args.get("message"));
        // A field whose value is null, here emotes, is left out of the args.
        assertFalse(args.containsKey("emotes"));
    }

    @Test
    void youtubeChatMessage() throws Exception
    {
        // The username resolves to a channel that is live with video vid1 and chat chat1; polling
        // every 100 ms keeps the wait short.
        youtube.usernames.put("streameryt", "UC4R8DWoMoI7CAwX8_LjQHig");
        youtube.live("UC4R8DWoMoI7CAwX8_LjQHig", "vid1", "chat1");
        youtube.pollingMillis = 100;
        // The API key goes through the config file as the game loads it, and must match the key
        // the service was built with.
        clientConfig("socket.googleApiKey", "yt-key");
        start("youtubechat", "streameryt");
        // The message is relayed only after the first poll, so it arrives on a later one.
        until(() -> youtube.polls() > 0);

        // The id LCC.1 becomes the event id, snippet.type the event name, and
        // textMessageDetails.messageText flattens to textMessageDetails_messageText.
        youtube.relay("{\"kind\":\"youtube#liveChatMessage\",\"id\":\"LCC.1\",\"snippet\":{\"type\":\"textMessageEvent\",\"liveChatId\":\"chat1\",\"publishedAt\":\"2024-01-20T12:00:00Z\",\"hasDisplayContent\":true,\"displayMessage\":\"hi streamer\",\"textMessageDetails\":{\"messageText\":\"hi streamer\"}},\"authorDetails\":{\"channelId\":\"UCviewer\",\"displayName\":\"Bob\",\"isChatModerator\":false}}");
        until(() -> shown("Bob says:", "hi streamer") > 0);
        HashMap<String, Object> args = args("chat", "LCC.1");
        assertEquals("textMessageEvent", args.get("cci-type-event"));
        assertEquals("youtube", args.get("cci-type-for"));
        assertEquals("hi streamer", args.get("textMessageDetails_messageText"));
        assertEquals(1, args.get("cci-type-configId"));
    }

    /** A refused token gives the status toasts; socket.io stops retrying after maxAutomaticReconnects. */
    @Test
    void refusedTokens() throws Exception
    {
        // With one automatic reconnect: a failure, one reconnect, a second failure, then
        // reconnects are disabled; this gives failed twice, reconnecting once and two more
        // handshakes.
        ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(1);
        // Toasts of earlier tests are dropped before counting.
        toasts.clear();
        // handshakes runs on across tests, so the rise is measured from here.
        int before = streamlabs.handshakes.get();
        start("streamlabs", "not-a-token");
        until(() -> shown("Streamlabs - 1", "cci.toast.disablingReconnects") > 0);
        // The reconnect is also cached as a streamlabs event, reconnecting for connection.
        assertTrue(EventHandler.EVENT_CACHE.get("streamlabs").stream().anyMatch(e -> "reconnecting".equals(e.getArgs().get("cci-type-event")) && "connection".equals(e.getArgs().get("cci-type-for"))));
        assertEquals(2, shown("Streamlabs - 1", "cci.toast.failed"));
        assertEquals(1, shown("Streamlabs - 1", "cci.toast.reconnecting"));
        // A second of ticks gives a third attempt time to appear; the counts must not change.
        settle();
        assertEquals(1, shown("Streamlabs - 1", "cci.toast.disablingReconnects"));
        assertEquals(before + 2, streamlabs.handshakes.get());

        // A PubSub token the service does not know ends with the errorConsole toast.
        start("twitchpubsub", "not-a-token");
        until(() -> shown("TwitchPubSub - 1", "cci.toast.pubsub.errorConsole") > 0);
    }

    /** A dropped connection gives the status toast, is retried maxAutomaticReconnects times, and the Connections window restarts it. */
    @Test
    void droppedConnection() throws Exception
    {
        // With two reconnects allowed, the drop and two refused reconnects give three disconnected
        // toasts and two refusals.
        ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(2);
        start("twitchchat", "dropped_channel");
        // the sockets of other tests closed, and their toasts shown, before counting
        until(() -> chat.joined("dropped_channel") && chat.getConnections().size() == 1);
        settle();
        toasts.clear();
        // refuse makes the service turn new connections away, so each reconnect fails; the finally
        // block resets it even if an assertion fails, so the reload below can connect.
        chat.refuse = true;
        try
        {
            chat.drop();
            until(() -> shown("TwitchChat - 1", "cci.toast.disconnected") == 3);
            settle();
            assertEquals(3, shown("TwitchChat - 1", "cci.toast.disconnected"));
            assertEquals(2, chat.refused.get());
        }
        finally
        {
            chat.refuse = false;
        }
        // until waits for the field f_91080_ to hold the editor that /cci opens.
        CciExample.type("/cci");
        until(() -> CciExample.minecraft.f_91080_ instanceof WorkspaceConfigs);
        WindowConnections window = new WindowConnections((WorkspaceConfigs)CciExample.minecraft.f_91080_);
        ((WorkspaceConfigs)CciExample.minecraft.f_91080_).openWindowInCenter(window, 0.4D, 0.5D, true);
        window.init();
        // The reload button is found by its lang key among the view's elements and triggered
        // directly instead of clicked.
        window.currentView.elements.stream().filter(e -> e instanceof ElementButton<?> b && b.text.equals("cci.gui.toolbar.reload")).findFirst().map(e -> (ElementButton<?>)e).orElseThrow().trigger();
        // Joining dropped_channel again shows the reload restarted the socket that had given up.
        until(() -> chat.joined("dropped_channel"));
        CciExample.minecraft.m_91152_(null);
    }

    /** Sets the provider's tokens in the client config and (re)starts its sockets. */
    static void start(String type, String... tokens)
    {
        // Every provider of the type gets the same token list in memory, without writing the
        // config file, and initialiseSockets then starts the type's sockets from it.
        for (SocketProvider provider : SocketHandler.SOCKET_PROVIDERS)
        {
            if (provider.type().equals(type))
            {
                provider.getConfigTokens().set(List.of(tokens));
            }
        }
        SocketHandler.initialiseSockets(type, -1);
    }

    /** Writes a value to the client config file and loads it again, as the game does at start. */
    static void clientConfig(String path, Object value)
    {
        // The file sits under the config directory in contentcreatorintegration/;
        // try-with-resources closes it after save, then loadConfigs reads the client configs back
        // so the new value is used.
        try (CommentedFileConfig config = CommentedFileConfig.of(FMLPaths.CONFIGDIR.get().resolve("contentcreatorintegration/contentcreatorintegration.toml")))
        {
            config.load();
            config.set(path, value);
            config.save();
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
    }

    static void relay(SocketIoService service, String token, String event, String json)
    {
        try
        {
            // relay has to reach exactly one client, the socket of that token; a checked exception
            // is turned into an AssertionError so callers need no throws clause.
            assertEquals(1, service.relay(token, event, json));
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static HashMap<String, Object> args(String type, String id)
    {
        // The first cached event of the type with that id; orElseThrow fails the test if there is
        // none. Twitch and YouTube chat events share the chat cache.
        return EventHandler.EVENT_CACHE.get(type).stream().filter(e -> e.getId().equals(id)).findFirst().orElseThrow().getArgs();
    }

    static boolean shown(String message)
    {
        // Compares the whole text of each message shown to the local player.
        return CciExample.minecraft.f_91074_.shownMessages.stream().anyMatch(c -> c.getString().equals(message));
    }

    /** How many toasts with the title and the subtitle (a lang key or the text) were shown. */
    static long shown(String title, String subtitle)
    {
        // Subtitles starting with cci. are lang keys and are translated first, so cci.toast.failed
        // is compared as its translated text; toasts without a subtitle do not match.
        String text = subtitle.startsWith("cci.") ? Component.m_237115_(subtitle).getString() : subtitle;
        return toasts.stream().filter(t -> t.title.getString().equals(title) && t.subtitle != null && t.subtitle.getString().equals(text)).count();
    }

    /** Runs client ticks, noting each toast shown, until done or 20 seconds have passed. */
    static void until(BooleanSupplier done)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean())
        {
            // The deadline is checked before each tick, and the test fails with timed out once 20
            // seconds have passed.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            tick();
        }
    }

    /** A second of ticks, for what must not happen. */
    static void settle()
    {
        // A fixed second, however the state changes.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end)
        {
            tick();
        }
    }

    static void tick()
    {
        CciExample.minecraft.runTick();
        // Toasts are compared by identity, so a toast that stays listed for many ticks is noted
        // once, and two toasts that look the same both count.
        for (net.minecraft.client.gui.components.toasts.Toast toast : CciExample.minecraft.m_91300_().toasts)
        {
            if (toast instanceof Toast t && toasts.stream().noneMatch(seen -> seen == t))
            {
                toasts.add(t);
            }
        }
        try
        {
            // The 10 ms sleep gives background threads time between ticks; an interrupt is
            // restored instead of swallowed.
            Thread.sleep(10);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
