/*
 * Deletes variables and always returns true. With contains set, every local argument whose key
 * contains the resolved name is removed. Otherwise only the exact key is removed from the local
 * args, and also from EventHandler.GLOBAL_VARIABLES when isGlobal is true.
 */
package me.pridenia.mods.cci.common.config.condition.variable.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.event.EventHandler;

public class VariableRemoveCondition extends Condition
{
    public String variableName;

    public Boolean isGlobal;
    public Boolean contains;

    public VariableRemoveCondition()
    {
        type = "variableRemove";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        if(contains != null && contains)
        {
            // The match is on substrings, so the name "hp" removes "hp", "maxhp" and "hpBar". This
            // branch leaves the globals untouched, whatever isGlobal says.
            args.entrySet().removeIf(e -> e.getKey().contains(varName));
        }
        else
        {
            args.remove(varName);
            if(isGlobal != null && isGlobal)
            {
                EventHandler.GLOBAL_VARIABLES.remove(Event.replaceStringWithVariables(variableName, args));
            }
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null;
    }
}
