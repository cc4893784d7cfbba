package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.Statistics;

/**
 * Passes when a recorded statistic has reached min: its count, or its summed amount with
 * useAmount.
 */
public class StatisticsCondition extends Condition
{
    public String layer; //the configuration type, e.g. streamlabs
    public String eventType; //the event type within it, e.g. donation
    public Boolean useAmount;
    public String min;

    public StatisticsCondition()
    {
        super.type = "stats";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // Without useAmount the count is compared. A min that isn't a number throws
        // NumberFormatException.
        return getStat(Event.replaceStringWithVariables(layer, args), Event.replaceStringWithVariables(eventType, args), useAmount != null && useAmount).doubleValue() >= Event.getAsDouble(Event.replaceStringWithVariables(min, args));
    }

    @Override
    public boolean isValid()
    {
        return layer != null && eventType != null && min != null;
    }

    /**
     * The count (an Integer) or amount (a Double) of a statistic, 0 when it was not recorded.
     */
    public static Number getStat(String layer, String eventType, boolean useAmount)
    {
        for(Statistics.Info info : EventHandler.stats.stats)
        {
            // The first matching entry wins. Layer and type must match exactly, case included.
            if(info.layer.equals(layer) && info.type.equals(eventType))
            {
                if(useAmount)
                {
                    // A null amount reads as 0.0.
                    return info.amount == null ? 0D : info.amount;
                }
                return info.count;
            }
        }
        // This returns Integer 0, so callers should use doubleValue rather than casting to Double.
        return 0;
    }
}
