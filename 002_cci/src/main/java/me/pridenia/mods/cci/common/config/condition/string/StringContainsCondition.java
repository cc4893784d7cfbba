/*
 * Resolves source and target through Event.replaceStringWithVariables against args and passes when
 * the source contains the target, writing nothing to args. The check is case-sensitive, and an
 * empty resolved target always passes.
 */
package me.pridenia.mods.cci.common.config.condition.string;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringContainsCondition extends Condition
{
    public String source;
    public String target;

    public StringContainsCondition()
    {
        type = "stringContains";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        return Event.replaceStringWithVariables(source, args).contains(Event.replaceStringWithVariables(target, args));
    }

    @Override
    public boolean isValid()
    {
        return source != null && target != null;
    }
}
