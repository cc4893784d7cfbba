package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.condition.StatisticsCondition;

/**
 * Stores the recorded count of a statistic, or its summed amount with useAmount, in a variable. A
 * statistic not recorded yet gives 0.
 */
public class RequestStatisticsCondition extends Condition
{
    public String layer; //the configuration type, e.g. streamlabs
    public String eventType; //the event type within it, e.g. donation
    public Boolean useAmount;
    public String variableName;

    public RequestStatisticsCondition()
    {
        type = "statsRequest";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // A null useAmount counts as false, so the count is stored unless useAmount is set.
        args.put(Event.replaceStringWithVariables(variableName, args), StatisticsCondition.getStat(Event.replaceStringWithVariables(layer, args), Event.replaceStringWithVariables(eventType, args), useAmount != null && useAmount));
        return true;
    }

    @Override
    public boolean isValid()
    {
        // useAmount may be left out of the config, but the three strings may not.
        return layer != null && eventType != null && variableName != null;
    }
}
