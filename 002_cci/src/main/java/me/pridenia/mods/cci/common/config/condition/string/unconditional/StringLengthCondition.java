/*
 * Stores, as an Integer, the UTF-16 length of the text resolved from variableName under the
 * resolved variableResult, always returning true. The resolved text itself is measured, not a
 * value looked up in args under that name.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringLengthCondition extends Condition
{
    public String variableName;
    public String variableResult;

    public StringLengthCondition()
    {
        type = "stringLength";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        args.put(Event.replaceStringWithVariables(variableResult, args), Event.replaceStringWithVariables(variableName, args).length());
        return true;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null && variableResult != null;
    }
}
