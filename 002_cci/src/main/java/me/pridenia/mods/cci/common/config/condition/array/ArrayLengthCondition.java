/*
 * Writes the element count of a String[] variable from args under a resolved output name,
 * returning false and writing nothing when the value is missing or not a String[].
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class ArrayLengthCondition extends Condition
{
    public String variableName;
    public String variableOutputName;

    public ArrayLengthCondition()
    {
        type = "arrayLength";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        String varOutput = Event.replaceStringWithVariables(variableOutputName, args);
        if(args.containsKey(varName) && args.get(varName) instanceof String[])
        {
            // The count is stored as a boxed Integer, not as text; an empty array stores 0.
            args.put(varOutput, ((String[])args.get(varName)).length);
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
