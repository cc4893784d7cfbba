/*
 * Passes when the resolved variable name is present in the event arguments and the value stored
 * under it is a Java array. EventHandler.GLOBAL_VARIABLES is not consulted.
 */
package me.pridenia.mods.cci.common.config.condition.variable;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class VariableIsArrayCondition extends Condition
{
    public String variableName = null;

    public VariableIsArrayCondition()
    {
        type = "variableIsArray";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        // containsKey is tested first, so a missing name returns false instead of reaching
        // getClass on a null lookup.
        return args.containsKey(varName) && args.get(varName).getClass().isArray();
    }

    @Override
    public boolean isValid()
    {
        return variableName != null;
    }
}
