/*
 * Passes when a String[] variable in args holds an element equal to a resolved string, compared
 * case-insensitively unless caseSensitive is true.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class ArrayCondition extends Condition
{
    public String variableName;
    public String variableResult;

    public Boolean caseSensitive;

    public ArrayCondition()
    {
        type = "array";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        String varResult = Event.replaceStringWithVariables(variableResult, args);
        // A missing name, a value of another type or an empty array all give false.
        if(args.containsKey(varName) && args.get(varName) instanceof String[])
        {
            String[] values = (String[])args.get(varName);
            for(String s : values)
            {
                // Example: [Apple] matches apple by default but not with caseSensitive set; a null
                // element never matches.
                if((caseSensitive != null && caseSensitive ? varResult.equals(s) : varResult.equalsIgnoreCase(s)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null && variableResult != null;
    }
}
