/*
 * Checks note outcomes, note conditions, statistics and the profile change outcome through one
 * configuration written to two profiles. "follow" stores the user in a single note "last" and
 * appends it to an array note "all". "ask" chats only when the "last" note exists, and "switch"
 * changes the active profile. The test then reads the files each profile writes and counts "last
 * was Bea" lines, whose running total only grows as each profile's notes are used.
 */
package me.pridenia.mods.cci.notes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.UUID;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/**
 * Note outcomes and conditions, statistics and the profile change outcome, from a configuration
 * the profiles share.
 */
public class NotesStatsTest
{
    /**
     * A random UUID gives every triggered event its own id; the tick lets chat and toasts appear.
     */
    private static void trigger(String type, String key, Object value)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put(key, value);
        CCIApi.getApiImpl().triggerEvent(new GenericEvent("fans", null, type, UUID.randomUUID().toString(), args));
        CciExample.minecraft.runTick();
    }

    private static long heard()
    {
        // A running total over the whole chat history, not just new lines.
        return CciExample.minecraft.f_91074_.shownMessages.stream().map(Component::getString).filter("last was Bea"::equals).count();
    }

    @Test
    void notesAndStatsPersistPerProfile() throws Exception
    {
        CciHost.startInGame();
        Path dir = CciHost.cciDir();
        // The "ask" message reads $who from the note condition, not $user, so asking as Cy still
        // reports the last follower.
        String config = """
            {"configs": [{"types": {
              "follow": [{"outcomes": [{"type": "note", "noteName": "last", "noteContent": "$user"},
                                       {"type": "note", "noteName": "all", "noteContent": "$user", "putInNotesArray": true, "append": true}]}],
              "ask": [{"conditions": [{"type": "note", "noteName": "last", "variableName": "who"}],
                       "outcomes": [{"type": "chat", "message": "last was $who"}]}],
              "switch": [{"outcomes": [{"type": "cciChangeProfile", "profile": "$to"}]}]
            }}]}""";
        // The same configuration goes to both profiles, so only the notes and statistics files
        // differ between them.
        Files.writeString(dir.resolve("default/fans.json"), config);
        Files.createDirectories(dir.resolve("other"));
        Files.writeString(dir.resolve("other/fans.json"), config);
        // An empty notes file and a broken statistics file read as none.
        Files.writeString(dir.resolve("other/notes.json"), "");
        // The lone "{" is invalid JSON for the statistics file.
        Files.writeString(dir.resolve("other/stats.json"), "{");
        CCIApi.getApiImpl().readConfigurationFile("fans");

        trigger("follow", "user", "Al");
        trigger("follow", "user", "Bea");
        JsonArray notes = JsonParser.parseString(Files.readString(dir.resolve("default/notes.json"))).getAsJsonArray();
        assertEquals(2, notes.size(), notes.toString());
        for(int i = 0; i < 2; i++)
        {
            JsonObject note = notes.get(i).getAsJsonObject();
            // A single note is stored as a string under "note" and an array note under "notes".
            // After following Al and then Bea, "last" is "Bea" and "all" is ["Al","Bea"].
            assertEquals(note.get("name").getAsString().equals("last") ? "\"Bea\"" : "[\"Al\",\"Bea\"]", note.get(note.has("note") ? "note" : "notes").toString());
        }
        trigger("ask", "user", "Cy");
        assertEquals(1, heard());
        String stats = Files.readString(dir.resolve("default/stats.json")).replaceAll("\\s", "");
        // Whitespace is removed first, so the check does not depend on how the file is formatted.
        assertTrue(stats.contains("{\"layer\":\"fans\",\"type\":\"follow\",\"count\":2}"), stats);

        // A fresh profile has its own notes and statistics; switching back reads the saved ones.
        trigger("switch", "to", "other");
        assertTrue(CciExample.minecraft.m_91300_().toasts.stream().anyMatch(t -> t instanceof Toast toast && toast.title.getString().equals("Profile changed")));
        // The change is saved to the main configuration file as the default profile.
        assertTrue(Files.readString(dir.resolve("contentcreatorintegration.toml")).contains("defaultProfile = \"other\""));
        trigger("ask", "user", "Cy");
        // The other profile has no "last" note, so the condition fails and the total stays at 1.
        assertEquals(1, heard());
        // Only triggered events count: here the note condition failed.
        assertFalse(Files.readString(dir.resolve("other/stats.json")).contains("ask"));
        trigger("switch", "to", "default");
        trigger("ask", "user", "Cy");
        // Back on default, the saved "last" note is read again, raising the total to 2.
        assertEquals(2, heard());
    }
}
