/*
 * Removes every element equal to a resolved string from a String[] in args and stores the shorter
 * copy under the same name. meetsCondition returns true whenever the value is a String[], even if
 * nothing matched, and false otherwise.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class ArrayDeleteCondition extends Condition
{
    public String variableName;
    public String stringToRemove;

    public ArrayDeleteCondition()
    {
        type = "arrayDelete";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        if(args.containsKey(varName) && args.get(varName) instanceof String[])
        {
            ArrayList<String> strings = new ArrayList<>(Arrays.asList((String[])args.get(varName)));
            // Walking from the end means remove(i) never shifts an index still to be visited;
            // example: [x,y,x] minus x leaves [y].
            for(int i = strings.size() - 1; i >= 0; i--)
            {
                // Matching is case-sensitive.
                if(strings.get(i).equals(Event.replaceStringWithVariables(stringToRemove, args)))
                {
                    strings.remove(i);
                }
            }
            args.put(varName, strings.toArray(new String[strings.size()]));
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
        return variableName != null && stringToRemove != null;
    }
}
