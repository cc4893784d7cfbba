/*
 * Rewrites every occurrence of a resolved target in a resolved source with a resolved replacement
 * and stores the text under the resolved result name, always returning true.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringReplaceCondition extends Condition
{
    public String source;
    public String target;
    public String replacement;
    public String result;
    /**
     * When not true, target is treated as a regular expression and replacement may use $ group
     * references.
     */
    public Boolean literal;

    public StringReplaceCondition()
    {
        type = "stringReplace";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        if (literal != null && literal)
        {
            // Literal mode: a target of a.b replaces only that exact text.
            args.put(Event.replaceStringWithVariables(result, args),
                     Event.replaceStringWithVariables(source, args)
                             .replace(Event.replaceStringWithVariables(target, args), Event.replaceStringWithVariables(replacement, args))
            );
        }
        else
        {
            // Regex mode: a.b also matches axb, and a lone $ or backslash in the replacement can
            // throw; example: target (\d+) with replacement <$1> turns x12 into x<12>.
            args.put(Event.replaceStringWithVariables(result, args),
                     Event.replaceStringWithVariables(source, args)
                             .replaceAll(Event.replaceStringWithVariables(target, args), Event.replaceStringWithVariables(replacement, args))
            );
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return source != null && target != null && replacement != null && result != null;
    }
}
