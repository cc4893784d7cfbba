/*
 * Stores the resolved source under the resolved result name with leading and trailing characters
 * at or below U+0020 removed, always returning true. Inner spaces are kept, so " a b " becomes "a
 * b".
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringTrimCondition extends Condition
{
    public String source;
    public String result;

    public StringTrimCondition()
    {
        type = "stringTrim";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        args.put(Event.replaceStringWithVariables(result, args), Event.replaceStringWithVariables(source, args).trim());
        return true;
    }

    @Override
    public boolean isValid()
    {
        return source != null && result != null;
    }
}
