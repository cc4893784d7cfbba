/*
 * Stores a substring of the resolved source under a resolved result name, cutting from beginIndex
 * to endIndex when endIndex is set and to the end of the text otherwise.
 */
package me.pridenia.mods.cci.common.config.condition.string;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class StringSubStringCondition extends Condition
{
    public String source;
    /**
     * The indices are used as configured numbers and are not resolved from variables.
     */
    public Integer beginIndex;
    public Integer endIndex;
    public String result;

    public StringSubStringCondition()
    {
        type = "stringSubstr";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String sourceText = Event.replaceStringWithVariables(source, args);
        try
        {
            if (endIndex != null)
            {
                // Example: source hello with 1 and 3 gives el; with no endIndex, 1 gives ello.
                args.put(Event.replaceStringWithVariables(result, args), sourceText.substring(beginIndex, endIndex));
            }
            else
            {
                args.put(Event.replaceStringWithVariables(result, args), sourceText.substring(beginIndex));
            }
            return true;
        }
        catch(StringIndexOutOfBoundsException e)
        {
            // Out-of-range or reversed indices make substring throw, which ends here as false with
            // nothing written to args.
            return false;
        }
    }

    @Override
    public boolean isValid()
    {
        return source != null && beginIndex != null && result != null;
    }
}
