/*
 * Drives the in-game configuration editor as a player would: each test writes a type.json into the
 * current profile, loads it, opens the editor through /cci, and then clicks rows, presses keys and
 * types text through ScreenUser. It checks the navigation and contents lists, the files on disk,
 * toasts and the player's chat. The game is started once in start, so the profile directory,
 * clipboard, event caches and statistics are shared, and each test uses its own type name. Events
 * are put in through the API with trigger as GenericEvent, to check what saving, the events viewer
 * and statistics do with them.
 */
package me.pridenia.mods.cci.gui;

import static me.pridenia.mods.cci.gui.ScreenUser.click;
import static me.pridenia.mods.cci.gui.ScreenUser.ctrl;
import static me.pridenia.mods.cci.gui.ScreenUser.doubleClick;
import static me.pridenia.mods.cci.gui.ScreenUser.find;
import static me.pridenia.mods.cci.gui.ScreenUser.key;
import static me.pridenia.mods.cci.gui.ScreenUser.rows;
import static me.pridenia.mods.cci.gui.ScreenUser.type;
import static me.pridenia.mods.cci.gui.ScreenUser.workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.WindowContents;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEventsViewer;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowStatistics;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.example.CciExample;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The config editor that the client /cci opens, worked with clicks, keys and typed text. Each test
 * loads a configuration of its own, so /cci builds a fresh editor for it.
 */
public class ConfigEditorTest
{
    static final int ESCAPE = GLFW.GLFW_KEY_ESCAPE, ENTER = GLFW.GLFW_KEY_ENTER;

    @BeforeAll
    static void start()
    {
        CciHost.startInGame();
        // at the default editor scale the toolbar's buttons overlap on the stand-in's 854x480 window
        ContentCreatorIntegration.configClient.editorGuiScale.set(1);
    }

    /** Writes and loads the profile's type.json. */
    static void load(String type, String json) throws IOException
    {
        // The file goes into whatever cciProfileDir points to at that moment, which a profile
        // switch in another test can change.
        Files.writeString(profile(type + ".json"), json);
        // The type is loaded into the mod at once, without the editor.
        CCIApi.getApiImpl().readConfigurationFile(type);
    }

    /** Leaves the screen for the chat, types /cci and shows type in the editor, past its no-connections notice. */
    static WorkspaceConfigs open(String type)
    {
        // The screen is cleared first so that /cci builds a new editor.
        CciExample.minecraft.m_91152_(null);
        CciExample.type("/cci");
        WorkspaceConfigs editor = (WorkspaceConfigs)workspace();
        // The first window on top is the no-connections popup, which Escape closes before the
        // type's row is clicked.
        assertTrue(top() instanceof WindowPopup);
        key(ESCAPE);
        click(type);
        return editor;
    }

    static Path profile(String file)
    {
        return ContentCreatorIntegration.cciProfileDir.resolve(file);
    }

    static Window<?> top()
    {
        // The last window in the workspace list is the one on top.
        return workspace().windows.get(workspace().windows.size() - 1);
    }

    static List<String> nav()
    {
        return rows(((WorkspaceConfigs)workspace()).windowNav.getCurrentView().list);
    }

    static List<String> contents()
    {
        return rows(((WindowContents.ViewContents)((WorkspaceConfigs)workspace()).windowContents.currentView).list);
    }

    static List<String> shown()
    {
        // An empty server task and a tick run first, so messages sent from the server have reached
        // the local player.
        CciExample.onServer(() -> {});
        CciExample.minecraft.runTick();
        return CciExample.minecraft.f_91074_.shownMessages.stream().map(message -> message.getString()).toList();
    }

    static void trigger(String type, String event, String id, String user)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("user", user);
        // Only user is set in the args, which the configs read as $user.
        CCIApi.getApiImpl().triggerEvent(new GenericEvent(type, null, event, id, args));
    }

    @Test
    void editAddRemoveSaveAndLeaving() throws IOException
    {
        load("edit", "{\"configs\":[{\"types\":{\"follow\":[{\"name\":\"Hello\",\"conditions\":[{\"type\":\"null\",\"displayName\":\"old\"}],"
            + "\"outcomes\":[{\"type\":\"chat\",\"message\":\"hi\"}]}]}}]}");
        WorkspaceConfigs editor = open("edit");
        // Navigation lists the nodes in tree order with array sizes in brackets; a condition shows
        // its displayName, then its class name.
        assertEquals(List.of("EventConfiguration", "configs [1]", "Configuration", "types [1]", "follow [1]", "Event: Hello", "conditions [1]", "old - NullCondition", "outcomes [1]", "ChatMessageOutcome"), nav());

        click("ChatMessageOutcome");
        // Double-clicking a value row starts editing at the end of its text, so typing ! gives hi!
        // once Enter commits it.
        doubleClick("message: hi");
        type("!");
        key(ENTER);
        assertEquals("message: hi!", contents().get(0));

        // "+" puts a new condition on the selected conditions field; a right click removes one
        click("Event: Hello");
        click("conditions: Condition Array [1]: old - NullCondition");
        // The + button, then the null type from its list, adds a NullCondition, so the array count
        // goes from 1 to 2.
        click("+");
        click("null");
        assertEquals("conditions: Condition Array [2]", contents().get(3));
        click("conditions [2]");
        // Button 1 is the right click, which removes the old condition and leaves the new one.
        click(find("old - NullCondition"), 1);
        assertEquals(List.of("NullCondition"), contents());

        // leaving with unsaved changes asks first; Escape answers no
        key(ESCAPE);
        assertTrue(top() instanceof WindowConfirmation);
        key(ESCAPE);
        assertSame(editor, workspace());
        // Three windows remain, as many as the editor has with no popup open.
        assertEquals(3, editor.windows.size());

        // Ctrl+S writes the file and applies it: the saved text has hi! and no longer has the old
        // condition, and a follow event now prints hi!.
        ctrl(GLFW.GLFW_KEY_S);
        String saved = Files.readString(profile("edit.json"));
        assertTrue(saved.contains("\"hi!\"") && !saved.contains("old"), saved);
        assertTrue(CciExample.minecraft.m_91300_().toasts.stream().anyMatch(t -> t instanceof Toast toast && toast.title.getString().equals("Saved and applied")));
        trigger("edit", "follow", "e1", "Bob");
        // The last chat line is checked, since earlier tests leave their own messages.
        assertEquals("hi!", shown().get(shown().size() - 1));

        // what is edited after saving is unsaved again
        click("ChatMessageOutcome");
        doubleClick("message: hi!");
        type("?");
        key(ENTER);
        key(ESCAPE);
        assertTrue(top() instanceof WindowConfirmation);
        // Yes leaves without saving: no screen remains and the file still lacks hi!?.
        click("Yes");
        assertNull(CciExample.minecraft.f_91080_);
        assertFalse(Files.readString(profile("edit.json")).contains("hi!?"));
    }

    @Test
    void cutCopyPasteAndReload() throws IOException
    {
        load("clip", "{\"configs\":[{\"types\":{\"follow\":[{\"name\":\"A\",\"conditions\":[{\"type\":\"null\",\"displayName\":\"c1\"}],"
            + "\"outcomes\":[{\"type\":\"chat\",\"message\":\"m\"}]}]}}]}");
        WorkspaceConfigs editor = open("clip");
        click("Event: A");
        click("name: A");
        ctrl(GLFW.GLFW_KEY_C);
        // Ctrl+C on a row copies only its value, A, to the system clipboard.
        assertEquals("A", CciExample.minecraft.f_91068_.m_90876_());
        click("delay: null");
        ctrl(GLFW.GLFW_KEY_V);
        // Pasting on the null delay row sets it to A; delay is the ninth row of the contents.
        assertEquals("delay: A", contents().get(8));

        // a key pasted onto its own entry keeps the entry
        click("types [1]");
        // The clipboard is set to the key follow directly, followed by a tick.
        CciExample.minecraft.f_91068_.m_90911_("follow");
        CciExample.minecraft.runTick();
        click(find(editor.windowContents, "follow [1]"), 0);
        ctrl(GLFW.GLFW_KEY_V);
        // Pasting follow onto the follow entry itself changes nothing: one follow [1] row remains.
        assertEquals(List.of("follow [1]"), contents());

        click("conditions [1]");
        click("c1 - NullCondition");
        // Cutting removes the condition and puts it on the clipboard as JSON that contains c1.
        ctrl(GLFW.GLFW_KEY_X);
        assertEquals(List.of(), contents());
        assertTrue(CciExample.minecraft.f_91068_.m_90876_().contains("\"c1\""));
        click("Event: A");
        click("conditions: Condition Array [0]");
        // Pasting that JSON on the empty array row adds the condition back.
        ctrl(GLFW.GLFW_KEY_V);
        assertEquals("conditions: Condition Array [1]: c1 - NullCondition", contents().get(3));

        // reloading reads the files again into a new editor, dropping the edits
        click("Reload");
        // Reload builds a new editor, so its no-connections popup shows again and Escape closes
        // it.
        assertNotSame(editor, workspace());
        key(ESCAPE);
        click("clip");
        click("Event: A");
        // delay is null again because the pasted A was never saved.
        assertEquals("delay: null", contents().get(8));
    }

    @Test
    void pastedEventShowsInNavigation() throws IOException
    {
        load("shop", "{\"configs\":[{\"types\":{\"tip\":[{\"name\":\"Big tip\",\"conditions\":[{\"type\":\"stringEquals\",\"displayName\":\"is whale\",\"source\":\"$user\",\"target\":\"Whale\"}],"
            + "\"outcomes\":[{\"type\":\"chat\",\"message\":\"whale tip $amount\"}]},{\"name\":\"Any tip\",\"outcomes\":[{\"type\":\"chat\",\"message\":\"tip $amount\"}]}]}}]}");
        WorkspaceConfigs editor = open("shop");
        // Rows are found inside a given window, as the same text can be in both lists; the right
        // click on Any tip leaves one tip event.
        click(find(editor.windowNav, "tip [2]"), 0);
        click(find(editor.windowContents, "Event: Any tip"), 1);
        click(find(editor.windowNav, "tip [1]"), 0);
        click(find(editor.windowContents, "Event: Big tip"), 0);
        ctrl(GLFW.GLFW_KEY_C);
        click(find(editor.windowNav, "types [1]"), 0);
        click(find(editor.windowContents, "tip [1]"), 0);
        // Pasting the event on the tip entry appends it to that array, and the navigation must
        // show the copy at once.
        ctrl(GLFW.GLFW_KEY_V);
        assertEquals(List.of("tip [2]"), contents());
        assertEquals(2, nav().stream().filter("Event: Big tip"::equals).count(), nav().toString());
    }

    @Test
    void newProfileSwitchProfileAndNewLibrary() throws IOException
    {
        load("prof", "{\"configs\":[]}");
        WorkspaceConfigs editor = open("prof");
        // The toolbar's + asks for a name; typing 2 and Enter ends with NewProfile2 as the current
        // and default profile, and the open type's file is written into it.
        click(find(editor.windowToolbar, "+"), 0);
        type("2");
        key(ENTER);
        assertEquals("NewProfile2", ContentCreatorIntegration.cciProfileDir.getFileName().toString());
        assertEquals("NewProfile2", ContentCreatorIntegration.configClient.defaultProfile.get());
        assertTrue(Files.exists(profile("prof.json")));
        key(ESCAPE);

        click("NewProfile2");
        // Clicking the current profile's name, then default, switches back.
        click("default");
        assertEquals("default", ContentCreatorIntegration.cciProfileDir.getFileName().toString());
        key(ESCAPE);

        // L opens the libraries; a new library named lib is written to the libraries folder and
        // opened with one NullCondition under Constants.
        click("L");
        click("Create new library");
        type("lib");
        key(ENTER);
        assertTrue(Files.exists(ContentCreatorIntegration.cciLibsDir.resolve("lib.json")));
        assertEquals("Library: lib", ((WorkspaceConfigs)workspace()).windowNav.currentView.title);
        assertEquals(List.of("Constants", "conditions [1]", "New Condition - NullCondition"), nav());
    }

    @Test
    void eventsViewerStatisticsAndHelp() throws IOException
    {
        // sub is named in queue and its configuration has playTime 100; the sub event stays
        // queued, and later Clear queues reports one cleared event, while follow is shown at once.
        load("viewer", "{\"configs\":[{\"queue\":[\"sub\"],\"types\":{\"follow\":[{\"outcomes\":[{\"type\":\"chat\",\"message\":\"hey $user\"}]}],"
            + "\"sub\":[{\"playTime\":\"100\",\"outcomes\":[{\"type\":\"chat\",\"message\":\"sub\"}]}]}}]}");
        trigger("viewer", "sub", "v1", "Ann");
        trigger("viewer", "follow", "v2", "Bob");
        // One hey Bob so far, so Replay below must add exactly one more.
        assertEquals(1, shown().stream().filter("hey Bob"::equals).count());
        open("viewer");
        click("Events");
        click("viewer");
        ElementList<?> events = ((WindowEventsViewer.ViewEventsViewer)top().currentView).list;
        assertTrue(rows(events).containsAll(List.of("ID v2", "user Bob")), rows(events).toString());
        click("Replay");
        assertEquals(2, shown().stream().filter("hey Bob"::equals).count());
        // Dump writes dump.json into the profile.
        click("Dump");
        assertTrue(Files.readString(profile("dump.json")).contains("Bob"));
        key(ESCAPE);
        click("Clear queues");
        // Clear queues empties EventHandler.QUEUES; the queued sub event was the only one.
        assertTrue(EventHandler.QUEUES.isEmpty());
        assertTrue(find("Cleared 1 queued events") != null);
        key(ESCAPE);
        key(ESCAPE);
        // The two Escapes close the popups, leaving the editor's three windows.
        assertEquals(3, workspace().windows.size());

        click("Help");
        assertTrue(find(top(), "Statistics") != null);
        click("Statistics");
        ElementList<?> stats = (ElementList<?>)top().currentView.elements.get(1);
        assertTrue(top() instanceof WindowStatistics);
        // The replay counts too, so follow shows 2 times and sub 1.
        assertTrue(rows(stats).containsAll(List.of("viewer follow: 2 times", "viewer sub: 1 times")), rows(stats).toString());
        click("Reset");
        // Reset empties the statistics both in memory and in stats.json.
        assertTrue(EventHandler.stats.stats.isEmpty());
        assertTrue(Files.readString(profile("stats.json")).contains("\"stats\": []"));
        key(ESCAPE);
        key(ESCAPE);
        assertEquals(3, workspace().windows.size());
    }
}
