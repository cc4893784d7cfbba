/*
 * Stores the names of all notes held by EventHandler, sorted, as a String array in the named
 * variable, and always passes.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.Note;

public class NotesListCondition extends Condition
{
    public String variableName;

    public NotesListCondition()
    {
        super.type = "notesList";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        ArrayList<String> noteNames = new ArrayList<>();
        for(Note note : EventHandler.notes)
        {
            noteNames.add(note.name);
        }

        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha". With no notes,
        // an empty array is stored.
        Collections.sort(noteNames);

        args.put(Event.replaceStringWithVariables(variableName, args), noteNames.toArray(new String[noteNames.size()]));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null && !variableName.isEmpty();
    }
}
