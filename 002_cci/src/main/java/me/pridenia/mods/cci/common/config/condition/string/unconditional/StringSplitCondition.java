package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import com.google.common.base.Splitter;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

/**
 * Splits with Guava on a separator and stores a String[]. Example: "a,,b" on "," gives
 * [a,"",b], or [a,b] when omitEmptyStrings is set.
 */
public class StringSplitCondition extends Condition
{
    public String source;
    public String separator;
    public String result;
    public Boolean omitEmptyStrings;

    public StringSplitCondition()
    {
        type = "stringSplit";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String sourceText = Event.replaceStringWithVariables(source, args);
        // Guava rejects an empty separator, which isValid prevents for the unresolved one.
        Splitter splitter = Splitter.on(Event.replaceStringWithVariables(separator, args));
        if(omitEmptyStrings != null && omitEmptyStrings)
        {
            splitter = splitter.omitEmptyStrings();
        }
        List<String> split = splitter.splitToList(sourceText);

        args.put(Event.replaceStringWithVariables(result, args), split.toArray(new String[split.size()]));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return source != null && separator != null && !separator.isEmpty() && result != null;
    }
}
