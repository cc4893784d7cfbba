/*
 * Builds a fresh game folder holding a client config, one library and a profile named show. It
 * then starts the game, joins the integrated server, reads the show configuration and fires a
 * single hi event. The assertions check the chat lines in order, the stats count, the enabled log
 * types and the log's opening line, so each file written above feeds one of them.
 */
package me.pridenia.mods.cci;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/**
 * The client config names the log types, streamer and profile; the profile folder and the
 * libraries give constants, game hooks, notes and statistics.
 */
public class ConfigLoadTest
{
    static String chat(String message)
    {
        // The message goes into the JSON as is, so callers pass text without quotes or
        // backslashes.
        return "{\"type\": \"chat\", \"message\": \"" + message + "\"}";
    }

    @Test
    void loadsConfigAndProfile() throws IOException
    {
        Path game = Files.createTempDirectory("cci-config");
        Path cci = Files.createDirectories(game.resolve("config/contentcreatorintegration"));
        Path profile = Files.createDirectories(cci.resolve("show"));
        Files.createDirectories(cci.resolve("libs"));
        Files.writeString(cci.resolve("contentcreatorintegration.toml"), "[general]\nfirstRun = false\nstreamerName = \"TheStreamer\"\ndefaultProfile = \"show\"\nlogTypes = [\"cci\", \"event\"]\n");
        // The profile's constant "greet" wins over the library's; "bye" comes from the library.
        Files.writeString(cci.resolve("libs/mylib.json"), "{\"events\": {\"greet\": {\"outcomes\": [" + chat("lib greet") + "]}, \"bye\": {\"outcomes\": [" + chat("lib bye") + "]}}}");
        Files.writeString(profile.resolve("constants.json"), "{\"events\": {\"greet\": {\"outcomes\": [" + chat("profile greet") + "]}}}");
        Files.writeString(profile.resolve("notes.json"), "[{\"name\": \"motd\", \"note\": \"stay hydrated\"}]");
        Files.writeString(profile.resolve("stats.json"), "{\"stats\": [{\"layer\": \"show\", \"type\": \"hi\", \"count\": 4}]}");
        Files.writeString(profile.resolve("gamehooks.json"), "{\"listeners\": [{\"className\": \"net.minecraftforge.client.event.ClientPlayerNetworkEvent$LoggingIn\", \"events\": [{\"outcomes\": [" + chat("hooked on login") + "]}]}]}");
        // Type hi holds two events: the first binds the motd note to $motd and sets
        // allowsOtherEventsToTrigger, so the second, which only names the bye constant, runs too.
        Files.writeString(profile.resolve("show.json"), "{\"configs\": [{\"types\": {\"hi\": ["
                + "{\"constantName\": \"greet\", \"allowsOtherEventsToTrigger\": true, \"conditions\": [{\"type\": \"note\", \"noteName\": \"motd\", \"variableName\": \"motd\"}], \"outcomes\": [" + chat("$streamer $playerName $mcVersion $motd") + "]},"
                + "{\"constantName\": \"bye\"}]}}]}");

        CciExample.start(game);
        CciExample.join();
        CCIApi.getApiImpl().readConfigurationFile("show");
        CCIApi.getApiImpl().triggerEvent(new GenericEvent("show", "test", "hi", "1", new HashMap<>()));

        List<String> shown = CciExample.minecraft.f_91074_.shownMessages.stream().map(Component::getString).collect(Collectors.toList());
        // The login hook fires on joining, before the event. The first hi event then shows its own
        // line, with $streamer as TheStreamer, $playerName as Streamer, $mcVersion as 1.20.1 and
        // $motd as stay hydrated, followed by its constant greet from the profile; the second
        // event adds bye from the library.
        assertEquals(List.of("hooked on login", "TheStreamer Streamer 1.20.1 stay hydrated", "profile greet", "lib bye"), shown);
        // One hi event on layer show raises the stored count from 4 to 5.
        assertTrue(Files.readString(profile.resolve("stats.json")).contains("\"count\": 5"));
        assertEquals(Set.of(LogType.CCI, LogType.EVENT), Logger.ENABLED_LOG_TYPES);
        assertTrue(Files.readString(cci.resolve("logs/" + LocalDate.now() + ".log")).contains("Initialising. Log types: cci, event\n"));
    }
}
