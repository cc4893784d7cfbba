/*
 * Drives the in-game popup, prompt and input outcomes end to end. The test writes a configuration
 * for the default profile and reloads it. It then fires one event per type, works the screen that
 * opens through ScreenUser and reads the last chat line for the outcome the pressed button ran.
 * fire and lastShown share the client's tick loop, so every screen action is followed by a tick
 * before anything is checked.
 */
package me.pridenia.mods.cci.gui;

import static me.pridenia.mods.cci.gui.ScreenUser.click;
import static me.pridenia.mods.cci.gui.ScreenUser.find;
import static me.pridenia.mods.cci.gui.ScreenUser.key;
import static me.pridenia.mods.cci.gui.ScreenUser.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceIngame;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.example.CciExample;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Popup, prompt and input outcomes open their screen in game and run the outcome of the button
 * pressed.
 */
public class IngameScreensTest
{
    /**
     * Pre-incremented, so the fired events get the distinct ids i1, i2, i3 and so on.
     */
    static int ids;

    /** Runs the configured event of that type and returns the screen it left open. */
    static Object fire(String type)
    {
        // The event's type picks the matching "types" entry of the ingame.json configuration.
        CCIApi.getApiImpl().triggerEvent(new GenericEvent("ingame", null, type, "i" + ++ids, new HashMap<>()));
        CciExample.minecraft.runTick();
        // May be null if the outcome opened no screen.
        return CciExample.minecraft.f_91080_;
    }

    static String lastShown()
    {
        // An empty server task plus a client tick before reading, so chat sent by an earlier
        // outcome is in shownMessages by the time the list is read.
        CciExample.onServer(() -> {});
        CciExample.minecraft.runTick();
        List<String> shown = CciExample.minecraft.f_91074_.shownMessages.stream().map(message -> message.getString()).toList();
        // Null when nothing has been shown yet, otherwise only the newest line.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    @Test
    void screensRunTheOutcomeOfTheButtonPressed() throws IOException
    {
        CciHost.startInGame();
        // Written after the game is up, so it only takes effect through the readConfigurationFile
        // call below.
        Files.writeString(CciHost.cciDir().resolve("default/ingame.json"), """
            {"configs":[{"types":{
              "popup":[{"outcomes":[{"type":"popup","text":"Hello $streamer","postOkOutcome":{"type":"chat","message":"ok pressed"}}]}],
              "prompt":[{"outcomes":[{"type":"prompt","text":"Sure?","yesOverride":"Yep","yesOutcome":{"type":"chat","message":"yes pressed"},
                "noOutcome":{"type":"chat","message":"no pressed"}}]}],
              "input":[{"outcomes":[{"type":"input","text":"Name?","defaultInput":"x","variableInput":"answer","postInputOutcome":{"type":"chat","message":"got $answer"}}]}]}}]}""");
        CCIApi.getApiImpl().readConfigurationFile("ingame");

        assertInstanceOf(WorkspaceIngame.class, fire("popup"));
        // $streamer is replaced before display; here its value is Streamer.
        assertNotNull(find("Hello Streamer"));
        click("OK");
        // OK closes the screen, leaving no current screen.
        assertNull(CciExample.minecraft.f_91080_);
        assertEquals("ok pressed", lastShown());

        fire("prompt");
        // yesOverride renames the yes button, so it is found by "Yep" and not by its default text.
        click("Yep");
        assertEquals("yes pressed", lastShown());
        fire("prompt");
        click("No");
        assertEquals("no pressed", lastShown());
        // Escape leaves without running either
        fire("prompt");
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(CciExample.minecraft.f_91080_);
        // Still the line from the earlier No press, proving Escape added nothing.
        assertEquals("no pressed", lastShown());

        // the typed text is the variable the next outcome reads
        fire("input");
        // The field starts with defaultInput "x", so typing "y" gives "xy", which Enter stores as
        // $answer.
        type("y");
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals("got xy", lastShown());
    }
}
