/*
 * Resolves source and target against args and passes only on exact, case-sensitive equality of the
 * two texts, writing nothing to args. Example: Abc and abc fail, while two empty resolved strings
 * pass.
 */
package me.pridenia.mods.cci.common.config.condition.string;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringEqualsCondition extends Condition
{
    public String source;
    public String target;

    public StringEqualsCondition()
    {
        type = "stringEquals";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        return Event.replaceStringWithVariables(source, args).equals(Event.replaceStringWithVariables(target, args));
    }

    @Override
    public boolean isValid()
    {
        return source != null && target != null;
    }
}
