/*
 * Checks whether a named variable, looked up in the event's argument map or in
 * EventHandler.GLOBAL_VARIABLES, equals an expected value. The name and the expected value both
 * pass through Event.replaceStringWithVariables with the event arguments first. Double and Integer
 * values get a numeric comparison, and any value that is still unmatched gets a string comparison.
 */
package me.pridenia.mods.cci.common.config.condition.variable;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.event.EventHandler;

public class VariableCondition extends Condition
{
    public String variableName;
    public String variableResult;

    public Boolean caseSensitive;
    public Boolean isGlobal;

    public VariableCondition()
    {
        type = "variableCheck";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        HashMap<String, Object> argsToUse = args;
        // Only the map being searched changes to the globals. The name and the expected value are
        // still resolved against the local args.
        if(isGlobal != null && isGlobal)
        {
            argsToUse = EventHandler.GLOBAL_VARIABLES;
        }
        if(argsToUse.containsKey(varName))
        {
            Object value = argsToUse.get(varName);
            // The numeric check comes first so that a stored Double 5.0 matches an expected "5",
            // because parseDouble gives 5.0. As strings, "5" against "5.0" would fail. A parse
            // failure or a mismatch falls through to the string check below.
            if(value instanceof Double)
            {
                try
                {
                    if(Double.parseDouble(Event.replaceStringWithVariables(variableResult, args)) == (double)value)
                    {
                        return true;
                    }
                }
                catch(NumberFormatException ignored){}
            }
            else if(value instanceof Integer)
            {
                try
                {
                    if(Integer.parseInt(Event.replaceStringWithVariables(variableResult, args)) == (int)value)
                    {
                        return true;
                    }
                }
                catch(NumberFormatException ignored){}
            }
            // A null caseSensitive counts as false, so by default "ABC" matches "abc".
            return caseSensitive != null && caseSensitive ? Event.replaceStringWithVariables(variableResult, args).equals(value.toString()) : Event.replaceStringWithVariables(variableResult, args).equalsIgnoreCase(value.toString());
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null && variableResult != null;
    }
}
