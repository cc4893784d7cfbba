/*
 * Writes a variable and always returns true, so it never makes a check fail. The resolved name
 * maps to the resolved input text, which is stored as a String even when it looks like a number.
 */
package me.pridenia.mods.cci.common.config.condition.variable.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.event.EventHandler;

public class VariableInsertCondition extends Condition
{
    public String variableName;
    public String variableInput;

    public Boolean isGlobal;

    public VariableInsertCondition()
    {
        type = "variableInsert";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        String varInput = Event.replaceStringWithVariables(variableInput, args);
        // The local write happens even when isGlobal is true, so the value ends up in the args map
        // as well as in the globals.
        args.put(varName, varInput);
        if(isGlobal != null && isGlobal)
        {
            EventHandler.GLOBAL_VARIABLES.put(varName, varInput);
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return variableInput != null && variableName != null;
    }
}
