/*
 * Starts the game once for all tests, with an online configuration served from a local file URI
 * and a profile file rules.json, and waits for the socket initialiser thread so the online one has
 * arrived. Each test fires GenericEvents through fire, which gives every event a new id, and reads
 * its output through shown, which returns only lines added since the last call. tick runs client
 * ticks so queued, delayed and cooled-down events can play.
 */
package me.pridenia.mods.cci;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Event configurations from the profile, their defaults and online overrides, and how a
 * triggered event runs its configured events over ticks.
 */
public class EventConfigurationTest
{
    static Path profile;
    /**
     * Shared by every test: seen counts the chat lines already read, ids holds the next event id.
     */
    static int seen, ids;

    static String event(String extra, String message)
    {
        return "{" + extra + "\"outcomes\": [{\"type\": \"chat\", \"message\": \"" + message + "\"}]}";
    }

    @BeforeAll
    static void start() throws Exception
    {
        Path game = Files.createTempDirectory("cci-events");
        Path cci = game.resolve("config/contentcreatorintegration");
        profile = Files.createDirectories(cci.resolve("default"));
        Path online = Files.writeString(game.resolve("online.json"), "{\"type\": \"streamlabs\", \"configs\": [{\"types\": {\"donation\": [" + event("", "online $user") + "]}}]}");
        Files.writeString(cci.resolve("contentcreatorintegration.toml"), "[general]\nfirstRun = false\nonlineConfigs = [\"" + online.toUri() + "\"]\n");
        // The first config applies only to tw events, ignores type quiet and has an all event that
        // lets other events run after it. The second has no for, so it takes any for type, and
        // queues gift and sub together.
        Files.writeString(profile.resolve("rules.json"), "{\"configs\": ["
                + "{\"for\": \"tw\", \"ignoredTypes\": [\"quiet\"], \"types\": {"
                + "\"all\": [" + event("\"allowsOtherEventsToTrigger\": true, ", "all $cci-type-event") + "],"
                + "\"ping\": [" + event("", "first") + ", " + event("", "second") + "],"
                + "\"quiet\": [" + event("", "ignored") + "]}},"
                + "{\"queue\": [\"gift+sub\"], \"types\": {"
                + "\"quiet\": [" + event("", "quiet from $cci-type-for") + "],"
                + "\"gift\": [" + event("\"playTime\": \"3\", ", "gift $n") + "],"
                + "\"sub\": [" + event("\"playTime\": \"$n\", \"playTimeEvent\": " + event("", "sub at $currentPlayTime of $totalPlayTime") + ", ", "sub $n") + "],"
                + "\"later\": [" + event("\"delay\": \"2\", ", "later") + "],"
                + "\"cool\": [" + event("\"cooldown\": \"5\", ", "cool $n") + "]}}]}");
        // Configurations read while loading, before the online ones arrive.
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Init.Post event) -> {
            if(event.getScreen() instanceof TitleScreen)
            {
                // No streamlabs.json exists yet, so reading it here is what writes it from
                // defaults for the first test.
                CCIApi.getApiImpl().readConfigurationFile("streamlabs");
                CCIApi.getApiImpl().readConfigurationFile("rules");
            }
        });
        CciExample.start(game);
        CciExample.join();
        // Thread.getAllStackTraces gives the live threads; joining the initialiser blocks until it
        // has finished.
        for(Thread thread : Thread.getAllStackTraces().keySet())
        {
            if(thread.getName().equals("CCI - Socket Initialiser"))
            {
                thread.join();
            }
        }
        tick(1);
    }

    static void tick(int ticks)
    {
        for(int i = 0; i < ticks; i++)
        {
            CciExample.minecraft.runTick();
        }
    }

    /** Chat lines shown since the last call. */
    static List<String> shown()
    {
        List<Component> all = CciExample.minecraft.f_91074_.shownMessages;
        List<String> lines = all.subList(seen, all.size()).stream().map(Component::getString).collect(Collectors.toList());
        seen = all.size();
        return lines;
    }

    static List<String> fire(String config, String forType, String type, Object n)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("n", n);
        args.put("user", "Ann");
        // The counter makes every id new; a test lowers ids to send an id again.
        CCIApi.getApiImpl().triggerEvent(new GenericEvent(config, forType, type, "id" + ids++, args));
        return shown();
    }

    @Test
    void missingConfigurationWrittenFromDefaultsAndOnlineOneOverridesIt() throws IOException
    {
        assertTrue(Files.readString(profile.resolve("streamlabs.json")).contains("\"message\": \"Hey $streamer, $user just tipped $formatted_amount!\""));
        assertEquals(List.of("online Ann"), fire("streamlabs", "streamlabs", "donation", 1));
    }

    @Test
    void matchingEventsRunByForIgnoredTypesAndAllFirst()
    {
        shown();
        // tw ping runs all first, with $cci-type-event as ping, then only the first ping event,
        // not second. yt ping finds no match, because the first config is for tw and the second
        // has no ping. The first config ignores tw quiet, all included, so only the second
        // config's quiet runs, with $cci-type-for as tw.
        assertEquals(List.of("all ping", "first"), fire("rules", "tw", "ping", 1));
        assertEquals(List.of(), fire("rules", "yt", "ping", 1));
        assertEquals(List.of("quiet from tw"), fire("rules", "tw", "quiet", 1));
        // The same event id again runs nothing.
        ids--;
        assertEquals(List.of(), fire("rules", "tw", "quiet", 1));
    }

    @Test
    void queuesDelaysAndCooldownsOverTicks()
    {
        shown();
        // Queued events play one after another, each holding the queue for its play time.
        assertEquals(List.of(), fire("rules", "yt", "gift", 1));
        fire("rules", "yt", "sub", 2);
        fire("rules", "yt", "gift", 3);
        // Trace: gift 1 shows one tick after firing. sub 2 waits three more ticks for gift's play
        // time, then its playTimeEvent runs each tick over its play time of $n = 2, showing 1 of 2
        // and then 2 of 2. gift 3 follows one tick later.
        tick(1);
        assertEquals(List.of("gift 1"), shown());
        tick(3);
        assertEquals(List.of("sub 2", "sub at 1 of 2"), shown());
        tick(1);
        assertEquals(List.of("sub at 2 of 2"), shown());
        tick(1);
        assertEquals(List.of("gift 3"), shown());

        fire("rules", "yt", "later", 1);
        tick(1);
        assertEquals(List.of(), shown());
        tick(1);
        assertEquals(List.of("later"), shown());

        // With cooldown 5, cool 2 fired straight after cool 1 shows nothing; after six ticks cool
        // 3 runs.
        assertEquals(List.of("cool 1"), fire("rules", "yt", "cool", 1));
        assertEquals(List.of(), fire("rules", "yt", "cool", 2));
        tick(6);
        assertEquals(List.of("cool 3"), fire("rules", "yt", "cool", 3));
    }
}
