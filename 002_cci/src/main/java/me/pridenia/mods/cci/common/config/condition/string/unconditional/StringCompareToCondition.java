/*
 * Stores the Integer from String.compareTo of the resolved source against the resolved target
 * under a resolved result name, always returning true. The value is negative, zero or positive;
 * for example abc against abd gives -1, the difference of the first differing characters.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringCompareToCondition extends Condition
{
    public String source;
    public String target;
    public String result;

    public StringCompareToCondition()
    {
        type = "stringCompare";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        args.put(Event.replaceStringWithVariables(result, args), Event.replaceStringWithVariables(source, args).compareTo(Event.replaceStringWithVariables(target, args)));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return source != null && target != null && result != null;
    }
}
