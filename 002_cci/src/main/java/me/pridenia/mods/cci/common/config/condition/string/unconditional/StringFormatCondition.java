/*
 * Applies String.format to the resolved format string with the resolved input as its only argument
 * and stores the text under the resolved variableName. Example: [%s] with x gives [x]; a pattern
 * needing a second argument, or a conversion such as %d, throws an IllegalFormatException that is
 * not caught.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringFormatCondition extends Condition
{
    public String formatString;
    public String input;
    public String variableName;

    public StringFormatCondition()
    {
        type = "stringFormat";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        args.put(Event.replaceStringWithVariables(variableName, args), String.format(Event.replaceStringWithVariables(formatString, args), Event.replaceStringWithVariables(input, args)));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return formatString != null && input != null && variableName != null;
    }
}
