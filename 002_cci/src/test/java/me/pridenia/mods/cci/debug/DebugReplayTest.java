/*
 * Writes streamelements and streamlabs configs that echo each event into chat, loads them, and
 * writes a test.log with one line that is not an event and two event lines. Key presses go
 * straight to the keyboard handler, and the player's chat is read after them. A release without
 * debug mode or without shift must show nothing; with both, releases walk the event lines, pass
 * the end once and start over.
 */
package me.pridenia.mods.cci.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * With debug mode on, each shift-TAB release replays the next event line of the profile's
 * test.log.
 */
public class DebugReplayTest
{
    private static void key(int key, int action)
    {
        // Action 1 presses the key and 0 releases it, as in GLFW; the tick then lets the client
        // act on the key.
        CciExample.minecraft.f_91068_.m_90893_(0, key, 0, action, 0);
        CciExample.minecraft.runTick();
    }

    private static void releaseTab()
    {
        key(GLFW.GLFW_KEY_TAB, 1);
        key(GLFW.GLFW_KEY_TAB, 0);
    }

    private static List<String> shown()
    {
        return CciExample.minecraft.f_91074_.shownMessages.stream().map(Component::getString).toList();
    }

    @Test
    void shiftTabReplaysTheNextEventLine() throws Exception
    {
        CciHost.startInGame();
        Path profile = CciHost.cciDir().resolve("default");
        // $cci-type-config, $cci-type-event and $user are filled in per event, so the Streamlabs
        // line gives streamlabs donation Bea.
        String config = "{\"configs\": [{\"types\": {\"all\": [{\"outcomes\": [{\"type\": \"chat\", \"message\": \"$cci-type-config $cci-type-event $user\"}]}]}}]}";
        Files.writeString(profile.resolve("streamelements.json"), config);
        Files.writeString(profile.resolve("streamlabs.json"), config);
        CCIApi.getApiImpl().readConfigurationFile("streamelements");
        CCIApi.getApiImpl().readConfigurationFile("streamlabs");
        Files.writeString(profile.resolve("test.log"), """
            [12:00:00] something else
            Event SE: {"_id": "se1", "type": "follow", "provider": "twitch", "data": {"username": "Al"}}
            Event SL: {"type": "donation", "for": "streamlabs", "message": [{"_id": "sl1", "name": "Bea"}]}
            """);

        // Before debug mode is on, a release must do nothing.
        releaseTab();
        // The editor's help window switches debug mode on.
        ContentCreatorIntegration.eventHandlerClient.debugMode = true;
        // Debug mode is on but shift is not held, so still nothing.
        releaseTab();
        assertEquals(List.of(), shown());

        // Shift stays held for the rest of the test; the [12:00:00] line is skipped, so two
        // releases give the two events.
        key(GLFW.GLFW_KEY_LEFT_SHIFT, 1);
        releaseTab();
        releaseTab();
        assertEquals(List.of("streamelements follow Al", "streamlabs donation Bea"), shown());
        // The end of the file, then the first event line again, though its id was seen.
        releaseTab();
        releaseTab();
        assertEquals(List.of("streamelements follow Al", "streamlabs donation Bea", "streamelements follow Al"), shown());
    }
}
