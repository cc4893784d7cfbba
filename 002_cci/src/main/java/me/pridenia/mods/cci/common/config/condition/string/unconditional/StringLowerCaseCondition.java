package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;
import java.util.Locale;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

/**
 * Locale.ROOT keeps the lowercasing the same on every system locale.
 */
public class StringLowerCaseCondition extends Condition
{
    public String source;
    public String result;

    public StringLowerCaseCondition()
    {
        type = "stringLower";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        args.put(Event.replaceStringWithVariables(result, args), Event.replaceStringWithVariables(source, args).toLowerCase(Locale.ROOT));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return source != null && result != null;
    }
}
