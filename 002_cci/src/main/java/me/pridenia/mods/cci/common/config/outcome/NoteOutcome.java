/*
 * Creates or updates a named note from configured content, and can also set an expiry time. Event
 * variables are substituted into the name and content. The note is fetched with
 * EventHandler.getNote or newly made, then filled either as a single text or as a string array. An
 * expiry parsed from a duration string is applied, and the note is handed to EventHandler.addNote.
 * The outcome runs on the client side.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.google.common.base.Splitter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.Note;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.world.entity.player.Player;

public class NoteOutcome extends Outcome
{
    /**
     * Splits only on the exact two-character separator of comma plus space, so "a, b,c" gives
     * ["a", "b,c"].
     */
    public static final Splitter SPLIT_COMMA = Splitter.on(", ");
    public static final char[] NUMBER_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    public String noteName;
    public String noteContent;
    public Boolean append;

    public Boolean putInNotesArray; //split by comma and space
    public String expiresIn; //e.g. 4d0h30m8s - y - years, d - days, h - hours, m - minutes, s - seconds

    public NoteOutcome()
    {
        this.type = "note";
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
        String content = Event.replaceStringWithVariables(noteContent, args);

        Note note = EventHandler.getNote(name);
        if(note == null)
        {
            note = new Note(name);
        }
        if(putInNotesArray != null && putInNotesArray)
        {
            if(append != null && append)
            {
                // Appending copies the old entries into an array one longer and puts the whole
                // content, unsplit, in the last slot. A missing array counts as empty.
                String[] notes = note.notes;
                if(notes == null)
                {
                    notes = new String[0];
                }
                note.notes = new String[notes.length + 1];
                for(int i = 0; i < notes.length; i++)
                {
                    note.notes[i] = notes[i];
                }
                note.notes[note.notes.length - 1] = content;
            }
            else
            {
                // Without append, the split content replaces the array outright.
                List<String> strings = SPLIT_COMMA.splitToList(content);
                note.notes = strings.toArray(new String[strings.size()]);
            }
        }
        else
        {
            // Appending to the single text concatenates with no separator. If no text exists yet,
            // the content is simply stored.
            if(append != null && append && note.note != null)
            {
                note.note = note.note + content;
            }
            else
            {
                note.note = content;
            }
        }

        if(expiresIn != null)
        {
            // Lowercasing with Locale.ROOT lets upper-case markers such as "4D" parse like "4d"
            // whatever the system locale.
            String expires = Event.replaceStringWithVariables(expiresIn, args).toLowerCase(Locale.ROOT);
            if(expires.equalsIgnoreCase("null"))
            {
                // The literal string "null" clears an existing expiry instead of setting one.
                note.expires = null;
            }
            else {
                // Offsets are added to the current time, so the stored expiry is an absolute time
                // in epoch milliseconds.
                Calendar calendar = Calendar.getInstance();

                try {
                    StringBuilder number = new StringBuilder();
                    // Digits build up until a marker letter applies them, and spaces are skipped.
                    // Tracing "4d0h30m8s" adds 4 days, 0 hours, 30 minutes and 8 seconds in turn.
                    for (int i = 0; i < expires.length(); i++) {
                        char c = expires.charAt(i);
                        if (isNumber(c)) {
                            number.append(c);
                        } else if(c != ' '){
                            // A marker with no digits before it, as in "d", adds zero.
                            int value = number.toString().isEmpty() ? 0 : Integer.parseInt(number.toString());
                            switch (c)
                            {
                                case 'y':
                                {
                                    calendar.add(Calendar.YEAR, value);
                                    break;
                                }
                                case 'd':
                                {
                                    calendar.add(Calendar.DAY_OF_MONTH, value);
                                    break;
                                }
                                case 'h':
                                {
                                    calendar.add(Calendar.HOUR, value);
                                    break;
                                }
                                case 'm':
                                {
                                    calendar.add(Calendar.MINUTE, value);
                                    break;
                                }
                                case 's':
                                {
                                    calendar.add(Calendar.SECOND, value);
                                    break;
                                }
                                default:
                                {
                                    // The unknown marker's digits are still discarded by the reset
                                    // below, so "5x3m" adds only 3 minutes.
                                    ContentCreatorIntegration.logger.error(LogType.EVENT,"Unknown time value marker, ignoring: " + c);
                                    break;
                                }
                            }
                            number = new StringBuilder();
                        }
                    }

                    // Trailing digits with no marker, as in "90", are taken as 90 seconds.
                    if(number.length() != 0)
                    {
                        ContentCreatorIntegration.logger.info(LogType.EVENT,"Expiry has no trailing time marker, presuming seconds: " + expires);
                        calendar.add(Calendar.SECOND, Integer.parseInt(number.toString()));
                    }

                    note.expires = calendar.getTimeInMillis();
                } catch (NumberFormatException e) {
                    ContentCreatorIntegration.logger.error(LogType.EVENT,"Error parsing note expiry of: " + expiresIn + " ; " + expires + " ; in note name: " + note.name);
                    e.printStackTrace();
                }
            }
        }

        // Runs for both new and existing notes, after every change above.
        EventHandler.addNote(note);
        return true;
    }

    @Override
    public boolean isValid()
    {
        return noteName != null && noteContent != null;
    }

    /**
     * Counts only the ASCII digits 0 to 9 listed in NUMBER_CHAR.
     */
    private static boolean isNumber(char c)
    {
        for(char c2 : NUMBER_CHAR)
        {
            if(c == c2)
            {
                return true;
            }
        }
        return false;
    }
}
