/*
 * Reports whether a variable name, after Event.replaceStringWithVariables substitution against the
 * event arguments, is a key in the event arguments or in EventHandler.GLOBAL_VARIABLES, depending
 * on isGlobal.
 */
package me.pridenia.mods.cci.common.config.condition.variable;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.event.EventHandler;

public class VariableExistsCondition extends Condition
{
    public String variableName;

    public Boolean isGlobal;

    public VariableExistsCondition()
    {
        type = "variableExists";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // A null isGlobal counts as false, so the local argument map is searched by default. Only
        // one map is checked, never both.
        if(isGlobal != null && isGlobal)
        {
            return EventHandler.GLOBAL_VARIABLES.containsKey(Event.replaceStringWithVariables(variableName, args));
        }
        return args.containsKey(Event.replaceStringWithVariables(variableName, args));
    }

    @Override
    public boolean isValid()
    {
        return variableName != null;
    }
}
