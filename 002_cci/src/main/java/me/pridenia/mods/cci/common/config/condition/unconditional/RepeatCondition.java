package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

/**
 * Evaluates a condition the given number of times, storing the 0-based round in variableName
 * first when it is set. It always passes, whatever the condition returns.
 */
public class RepeatCondition extends Condition
{
    public Condition condition;
    public String amount;
    public String variableName;

    public RepeatCondition()
    {
        type = "repeat";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // The count is read once, before the loop. An amount of 0 or less runs the condition no
        // times.
        int amount = Event.getAsInt(Event.replaceStringWithVariables(this.amount, args));
        for(int i = 0; i < amount; i++)
        {
            if(variableName != null)
            {
                args.put(Event.replaceStringWithVariables(variableName, args), i);
            }
            // The result is ignored, but args changes made here carry into the following rounds.
            condition.meetsCondition(args);
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return condition != null && amount != null;
    }
}
