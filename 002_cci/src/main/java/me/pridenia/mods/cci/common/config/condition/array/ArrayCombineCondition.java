/*
 * Concatenates two String[] variables from args, first then second, into a new array stored under
 * a resolved output name. Both names must hold String[] values, or nothing is written and
 * meetsCondition returns false. The source arrays stay as they are, and an output name equal to a
 * source name replaces that entry.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class ArrayCombineCondition extends Condition
{
    public String variableName1;
    public String variableName2;
    public String variableOutputName;

    public ArrayCombineCondition()
    {
        type = "arrayCombine";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName1 = Event.replaceStringWithVariables(variableName1, args);
        String varName2 = Event.replaceStringWithVariables(variableName2, args);
        if(args.containsKey(varName1) && args.get(varName1) instanceof String[] && args.containsKey(varName2) && args.get(varName2) instanceof String[])
        {
            ArrayList<String> strings = new ArrayList<>();
            strings.addAll(Arrays.asList((String[])args.get(varName1)));
            strings.addAll(Arrays.asList((String[])args.get(varName2)));

            // Example: [a,b] and [b] give [a,b,b], keeping duplicates; the output name is resolved
            // only after both reads.
            args.put(Event.replaceStringWithVariables(variableOutputName, args), strings.toArray(new String[strings.size()]));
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
        return variableName1 != null && variableName2 != null && variableOutputName != null;
    }
}
