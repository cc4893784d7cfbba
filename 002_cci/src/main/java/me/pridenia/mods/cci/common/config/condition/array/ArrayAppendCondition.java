/*
 * Appends one resolved string to a String[] held in args under a resolved name, creating the array
 * first when create is true, and optionally copies the result into EventHandler.GLOBAL_VARIABLES.
 * meetsCondition copies the old array into a list, adds the item and writes a new array back, so
 * the earlier array object is replaced rather than changed. It returns false only when the value
 * is missing or not a String[] and create is not true.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.event.EventHandler;

public class ArrayAppendCondition extends Condition
{
    public String variableName;
    public String stringToAdd;
    /**
     * Null counts as false here, as it does for isGlobal.
     */
    public Boolean create;

    public Boolean isGlobal;

    public ArrayAppendCondition()
    {
        type = "arrayAppend";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        ArrayList<String> strings = null;
        // A value of another type counts as missing; with create set it is overwritten by a
        // one-element array.
        if(args.containsKey(varName) && args.get(varName) instanceof String[])
        {
            strings = new ArrayList<>(Arrays.asList((String[])args.get(varName)));
        }
        else if(create != null && create)
        {
            strings = new ArrayList<>();
        }

        if(strings != null)
        {
            strings.add(Event.replaceStringWithVariables(stringToAdd, args));
            String[] results = strings.toArray(new String[0]);
            args.put(varName, results);

            if(isGlobal != null && isGlobal)
            {
                // Both args and the global map receive the same array instance.
                EventHandler.GLOBAL_VARIABLES.put(varName, results);
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean isValid()
    {
        return variableName != null && stringToAdd != null;
    }
}
