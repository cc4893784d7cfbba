/*
 * Joins the resolved prefix and suffix with no separator and stores the text under the resolved
 * variableName, always returning true. Example: foo and bar give foobar, and an empty resolved
 * suffix stores the prefix alone; isValid requires all three fields.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringConcatCondition extends Condition
{
    public String prefix;
    public String suffix;
    public String variableName;

    public StringConcatCondition()
    {
        type = "stringConcat";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        args.put(Event.replaceStringWithVariables(variableName, args), Event.replaceStringWithVariables(prefix, args) + Event.replaceStringWithVariables(suffix, args));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return prefix != null && suffix != null && variableName != null;
    }
}
