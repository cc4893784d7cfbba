/*
 * Removes all or part of a stored note, chosen by deletionType, then saves the note list. Event
 * variables are substituted into the note name before it is looked up through
 * EventHandler.getNote. When no note matches, nothing is changed or saved, and trigger still
 * reports success.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.Note;

import net.minecraft.world.entity.player.Player;

public class NoteDeletionOutcome extends Outcome
{
    public String noteName;
    /**
     * isValid rejects a null value, so the switch never unboxes null. A value outside 0 to 3
     * matches no case, but the empty-note check and the save below still run.
     */
    public Integer deletionType; //0 - whole note, 1 - singular note entry, 2 - notes array, 3 - notes array entry

    public String noteContent;

    public NoteDeletionOutcome()
    {
        this.type = "noteDeletion";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        String name = Event.replaceStringWithVariables(noteName, args);
        Note note = EventHandler.getNote(name);
        if(note != null)
        {
            switch(deletionType)
            {
                case 0:
                    EventHandler.notes.remove(note);
                    break;
                case 1:
                    note.note = null;
                    break;
                case 2:
                    note.notes = null;
                    break;
                case 3:
                    if(note.notes != null && noteContent != null)
                    {
                        ArrayList<String> notes = new ArrayList<>(Arrays.asList(note.notes));
                        String content = Event.replaceStringWithVariables(noteContent, args);
                        // Walks backwards so that removing an index doesn't shift entries still to
                        // be checked. Every entry equal to the content goes, so ["a","b","a"] with
                        // "a" becomes ["b"].
                        for(int i = notes.size() - 1; i >= 0; i--)
                        {
                            if(notes.get(i).equals(content))
                            {
                                notes.remove(i);
                            }
                        }
                        // Removing every entry leaves an empty array, not null, so the note
                        // survives the check below.
                        note.notes = notes.toArray(new String[notes.size()]);
                    }
                    break;
            }

            // A note whose single text and whose array are both null has nothing left, so it is
            // dropped entirely.
            if(note.note == null && note.notes == null)
            {
                EventHandler.notes.remove(note);
            }


            EventHandler.saveNotes();
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return noteName != null && deletionType != null && (deletionType != 3 || noteContent != null);
    }
}
