package me.pridenia.mods.cci.gui;

import static me.pridenia.mods.cci.gui.ScreenUser.click;
import static me.pridenia.mods.cci.gui.ScreenUser.find;
import static me.pridenia.mods.cci.gui.ScreenUser.scroll;
import static me.pridenia.mods.cci.gui.ScreenUser.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.client.core.FirstRunAlertHandler;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.cci.firstrun.WorkspaceFirstRun;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;

/**
 * On the first run the title screen shows a toast and a "CCI" button opening the setup wizard,
 * which saves the tokens and the streamer name and turns firstRun off.
 */
public class FirstRunTest
{
    /**
     * Finds a widget of the open screen by its exact shown text, or an empty Optional if none
     * matches, so callers can use orElseThrow or isPresent.
     */
    static Optional<Button> button(String text)
    {
        return Minecraft.m_91087_().f_91080_.m_6702_().stream().filter(c -> c instanceof Button b && b.m_6035_().getString().equals(text)).map(c -> (Button)c).findFirst();
    }

    @Test
    void titleScreenToastButtonAndWizard() throws IOException
    {
        CciHost.start();
        Minecraft minecraft = CciExample.minecraft;
        assertInstanceOf(TitleScreen.class, minecraft.f_91080_);
        assertTrue(minecraft.m_91300_().toasts.stream().anyMatch(t -> t instanceof FirstRunAlertHandler.FirstRunToast));
        // the button sits left of the Mods button
        Button cci = button("CCI").orElseThrow(), mods = button("fml.menu.mods").orElseThrow();
        // Both coordinates are compared as one list, so a failure shows both. The first coordinate
        // is 24 less than the Mods button's and the second is equal.
        assertEquals(List.of(mods.m_252754_() - 24, mods.m_252907_()), List.of(cci.m_252754_(), cci.m_252907_()));

        // Presses 10 in from the button's corner so the press lands inside it. The tick after it
        // lets the screen change before the check.
        minecraft.f_91080_.m_6375_(cci.m_252754_() + 10, cci.m_252907_() + 10, 0);
        minecraft.runTick();
        // assertInstanceOf returns the cast screen, so the wizard's own fields can be clicked
        // below.
        WorkspaceFirstRun wizard = assertInstanceOf(WorkspaceFirstRun.class, minecraft.f_91080_);
        // leaving the title screen for the wizard needs no "later" toast
        assertFalse(minecraft.m_91300_().toasts.stream().anyMatch(t -> t instanceof Toast toast && toast.title.getString().equals("CCI setup skipped")));

        // a YouTube channel: without a Google API key its socket stops before going online
        scroll(-20);
        click("YouTube Chat [0]");
        click("+");
        // The spaces are typed on purpose: the saved token is "UCchannel" without them.
        type(" UCchannel ");
        click("Done");
        // The count in the label goes from 0 to 1 once the channel is added.
        assertNotNull(find("YouTube Chat [1]"));
        // The name field is clicked directly, since it shows no text that find could match.
        click(wizard.streamerName, 0);
        type("Alice");
        click("Done");

        assertInstanceOf(TitleScreen.class, minecraft.f_91080_);
        // Every youtubechat provider must hold exactly the one trimmed token.
        SocketHandler.SOCKET_PROVIDERS.stream().filter(p -> p.type().equals("youtubechat")).forEach(p -> assertEquals(List.of("UCchannel"), p.getConfigTokens().get()));
        assertEquals("Alice", ContentCreatorIntegration.configClient.streamerName.get());
        // The name also lands in the global variables under "streamer".
        assertEquals("Alice", EventHandler.GLOBAL_VARIABLES.get("streamer"));
        assertFalse(ContentCreatorIntegration.configClient.firstRun.get());
        // The file on disk is checked as well as the in-memory config. The whole file is the
        // failure message.
        String saved = Files.readString(CciHost.cciDir().resolve("contentcreatorintegration.toml"));
        assertTrue(saved.contains("\"UCchannel\"") && saved.contains("streamerName = \"Alice\"") && saved.contains("firstRun = false"), saved);
        // with firstRun off the title screen has no button
        assertFalse(button("CCI").isPresent());
    }
}
