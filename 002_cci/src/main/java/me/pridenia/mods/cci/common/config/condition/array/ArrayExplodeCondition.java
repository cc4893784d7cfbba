/*
 * Spreads an array variable from args into numbered entries, writing its length under the output
 * name plus Length and each element under the output name plus its index.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class ArrayExplodeCondition extends Condition
{
    public String variableName;
    public String variableOutputName;

    public ArrayExplodeCondition()
    {
        type = "arrayExplode";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        String varOutput = Event.replaceStringWithVariables(variableOutputName, args);
        // Any Object[] passes, String[] included, since arrays of reference types are Object[]
        // subtypes.
        if(args.containsKey(varName) && args.get(varName) instanceof Object[])
        {
            Object[] values = (Object[])args.get(varName);
            args.put(varOutput + "Length", values.length);
            for(int i = 0; i < values.length; i++)
            {
                // Example: output item and [a,b] give itemLength=2, item0=a, item1=b; keys left by
                // a longer earlier array are not removed.
                args.put(varOutput + i, values[i]);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null && variableOutputName != null;
    }
}
