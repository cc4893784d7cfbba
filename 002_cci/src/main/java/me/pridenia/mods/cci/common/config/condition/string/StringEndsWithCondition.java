/*
 * Resolves source and target against args and passes when the source ends with the target, writing
 * nothing to args. The check is case-sensitive, and an empty resolved target always passes, since
 * endsWith of an empty string is true.
 */
package me.pridenia.mods.cci.common.config.condition.string;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringEndsWithCondition extends Condition
{
    public String source;
    public String target;

    public StringEndsWithCondition()
    {
        type = "stringEnds";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        return Event.replaceStringWithVariables(source, args).endsWith(Event.replaceStringWithVariables(target, args));
    }

    @Override
    public boolean isValid()
    {
        return source != null && target != null;
    }
}
