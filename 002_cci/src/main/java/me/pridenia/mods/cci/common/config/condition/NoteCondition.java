/*
 * Loads a stored note into an event variable. The note name is resolved and fetched from
 * EventHandler. If the note exists and has not expired, either its notes array or its single note
 * text is stored under variableName, and the condition passes. In every other case, including
 * expired notes and notes lacking the requested field, the optional default is stored instead and
 * the result is the meetConditionIfNoteDoesNotExist flag.
 */
package me.pridenia.mods.cci.common.config.condition;

import com.google.common.base.Splitter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.Note;

public class NoteCondition extends Condition
{
    public String noteName;
    public String variableName;
    public Boolean loadNotesArray;
    public Boolean meetConditionIfNoteDoesNotExist;
    public String defaultVariableValue;
    public Boolean allowExpired;

    public NoteCondition()
    {
        super.type = "note";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        Note note = EventHandler.getNote(Event.replaceStringWithVariables(noteName, args));
        if(note != null)
        {
            boolean hasExpired = false;
            // expires is in epoch milliseconds. A null value skips the check, so the note counts
            // as unexpired; allowExpired set to true also skips it, so stale notes still load.
            if(note.expires != null && (allowExpired == null || !allowExpired))
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(note.expires);
                if(Calendar.getInstance().after(calendar)) // current moment is after the date set
                {
                    hasExpired = true;
                }
            }

            if(!hasExpired)
            {
                if(loadNotesArray != null && loadNotesArray)
                {
                    if(note.notes != null)
                    {
                        args.put(Event.replaceStringWithVariables(variableName, args), note.notes);
                        return true;
                    }
                }
                else if(note.note != null)
                {
                    args.put(Event.replaceStringWithVariables(variableName, args), note.note);
                    return true;
                }
            }
        }

        if(defaultVariableValue != null)
        {
            if(loadNotesArray != null && loadNotesArray)
            {
                // The default is split on comma plus space, so "a, b" becomes ["a", "b"] while
                // "a,b" stays a single element.
                List<String> strings = Splitter.on(", ").splitToList(Event.replaceStringWithVariables(defaultVariableValue, args));
                args.put(Event.replaceStringWithVariables(variableName, args), strings.toArray(new String[strings.size()]));
            }
            else
            {
                args.put(Event.replaceStringWithVariables(variableName, args), Event.replaceStringWithVariables(defaultVariableValue, args));
            }
        }

        return meetConditionIfNoteDoesNotExist != null && meetConditionIfNoteDoesNotExist;
    }

    @Override
    public boolean isValid()
    {
        return noteName != null && variableName != null;
    }
}
