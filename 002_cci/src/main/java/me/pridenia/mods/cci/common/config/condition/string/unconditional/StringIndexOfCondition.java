/*
 * Stores the index of the resolved target within the resolved source under a resolved result name,
 * finding the first match or, when last is true, the final one. It always returns true, and a
 * target that is not found stores -1 rather than failing.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringIndexOfCondition extends Condition
{
    public String source;
    public String target;
    public Boolean last;
    public String result;

    public StringIndexOfCondition()
    {
        type = "stringIndex";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String sourceText = Event.replaceStringWithVariables(source, args);
        if(last != null && last)
        {
            // Example: banana and a give 5 here and 1 on the other branch; an empty target gives
            // the source length here and 0 there.
            args.put(Event.replaceStringWithVariables(result, args), sourceText.lastIndexOf(Event.replaceStringWithVariables(target, args)));
        }
        else
        {
            args.put(Event.replaceStringWithVariables(result, args), sourceText.indexOf(Event.replaceStringWithVariables(target, args)));
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return source != null && target != null && result != null;
    }
}
