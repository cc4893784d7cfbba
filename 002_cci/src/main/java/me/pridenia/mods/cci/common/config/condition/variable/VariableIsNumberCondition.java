/*
 * Passes when the resolved variable name exists in the event arguments and the toString text of
 * its value parses as a double. Integer 3, Double 2.5 and the String "7" all pass.
 */
package me.pridenia.mods.cci.common.config.condition.variable;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class VariableIsNumberCondition extends Condition
{
    public String variableName = null;

    public VariableIsNumberCondition()
    {
        type = "variableIsNumber";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        if(args.containsKey(varName))
        {
            try
            {
                // The parsed number is discarded, and only whether parsing throws matters. Text
                // such as "abc" throws NumberFormatException and ends in false.
                Double.parseDouble(args.get(varName).toString());
                return true;
            }
            catch(NumberFormatException ignored){}
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null;
    }
}
