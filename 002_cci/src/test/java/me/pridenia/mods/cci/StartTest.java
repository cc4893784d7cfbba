/*
 * Prepares a game folder with logs from today, yesterday and two days ago plus an older archive.
 * It registers a title screen listener that asks for a toast while loading, then starts the game
 * once for both tests. The first test checks the folders made at start, which logs get archived,
 * the defaults in both config files and the $streamer fallback. The second checks that
 * informational toasts wait until loading ends and obey enableInformationToasts.
 */
package me.pridenia.mods.cci;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.zip.GZIPInputStream;

import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start on a game folder with earlier logs, and informational toasts.
 */
public class StartTest
{
    static Path cci, logs;
    static String yesterday = LocalDate.now().minusDays(1) + ".log", older = LocalDate.now().minusDays(2) + ".log", today = LocalDate.now() + ".log";
    /**
     * Boxed so null can mean the listener has not run yet; the listener tests for null so it acts
     * only on the first title screen.
     */
    static Boolean shownWhileLoading, shownOnceLoaded;

    @BeforeAll
    static void start() throws IOException
    {
        Path game = Files.createTempDirectory("cci-start");
        cci = game.resolve("config/contentcreatorintegration");
        logs = Files.createDirectories(cci.resolve("logs"));
        Files.writeString(logs.resolve(yesterday), "yesterday's line\n");
        Files.writeString(logs.resolve(older), "older line\n");
        // Plain text under an archive name; the test expects both it and the two-day-old log
        // beside it to stay unchanged.
        Files.writeString(logs.resolve(older + ".gz"), "archived before");
        Files.writeString(logs.resolve(today), "earlier run\n");
        // Another mod asks for a toast while the game is still loading, on the title screen.
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Init.Post event) -> {
            if(event.getScreen() instanceof TitleScreen && shownWhileLoading == null)
            {
                CCIApi.getApiImpl().triggerInformationalToast(Component.m_237113_("Loading toast"), null);
                shownWhileLoading = shown("Loading toast");
            }
        });
        CciExample.start(game);
        // Checked after start returns, when loading is over, so the toast held back earlier should
        // now be on screen.
        shownOnceLoaded = shown("Loading toast");
    }

    static boolean shown(String title)
    {
        // Matches only toasts of the Toast class from this mod whose title text equals the given
        // string.
        return Minecraft.m_91087_().m_91300_().toasts.stream().anyMatch(t -> t instanceof Toast toast && toast.title.getString().equals(title));
    }

    @Test
    void startsWorkingFolderLogsAndConfigs() throws IOException
    {
        assertTrue(Files.isDirectory(cci.resolve("libs")));
        assertTrue(Files.isDirectory(cci.resolve("default")));

        // Yesterday's log is archived and removed; one archived before is left alone.
        assertFalse(Files.exists(logs.resolve(yesterday)));
        // The archive is gzip data holding yesterday's full text.
        try(InputStream in = new GZIPInputStream(Files.newInputStream(logs.resolve(yesterday + ".gz"))))
        {
            assertEquals("yesterday's line\n", new String(in.readAllBytes()));
        }
        assertEquals("older line\n", Files.readString(logs.resolve(older)));
        assertEquals("archived before", Files.readString(logs.resolve(older + ".gz")));
        // Today's log goes on from the earlier run.
        String log = Files.readString(logs.resolve(today));
        // Start appends to today's existing log, and its first line lists the log types enabled by
        // default.
        assertTrue(log.startsWith("earlier run\nInitialising. Log types: cci, debug, event, socket_status, socket_event\n"), log);

        String client = Files.readString(cci.resolve("contentcreatorintegration.toml"));
        // Each default is matched as a substring, so layout and other keys in the file are not
        // checked.
        for(String line : new String[] {"firstRun = true", "streamerName = \"\"", "enableInformationToasts = true", "onlineConfigs = []", "maxEventCache = 20", "defaultProfile = \"default\"", "editorGuiScale = 2", "twitchChats = []"})
        {
            assertTrue(client.contains(line), line);
        }
        String common = Files.readString(cci.resolve("contentcreatorintegration-common.toml"));
        for(String line : new String[] {"whitelistedUsers = []", "enableBlacklist = false", "commandPermissionLevel = 3"})
        {
            assertTrue(common.contains(line), line);
        }
        // Without a streamerName, $streamer is the player's name.
        assertEquals("Streamer", EventHandler.GLOBAL_VARIABLES.get("streamer"));
    }

    @Test
    void informationalToastsQueueUntilLoadedAndCanBeTurnedOff()
    {
        assertFalse(shownWhileLoading);
        assertTrue(shownOnceLoaded);

        ContentCreatorIntegration.configClient.enableInformationToasts.set(false);
        CCIApi.getApiImpl().triggerInformationalToast(Component.m_237113_("Hidden toast"), null);
        // A tick passes before the check, so a toast that was only waiting for a tick would also
        // be seen; with the option off, none appears.
        Minecraft.m_91087_().runTick();
        assertFalse(shown("Hidden toast"));
        ContentCreatorIntegration.configClient.enableInformationToasts.set(true);
        CCIApi.getApiImpl().triggerInformationalToast(Component.m_237113_("Shown toast"), null);
        // With the option back on, the toast is there at once, with no tick in between.
        assertTrue(shown("Shown toast"));
    }
}
