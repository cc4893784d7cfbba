package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

/**
 * Passes when the event's "amount" is at least min and below max, so ranges such as 5 to 10 and
 * 10 to 20 do not overlap. A missing bound is open.
 */
public class RangedAmountCondition extends Condition
{
    public String min;
    public String max;

    public RangedAmountCondition()
    {
        super.type = "range";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        try
        {
            // Without an amount, the condition fails.
            if(args.containsKey("amount"))
            {
                double amount = Double.parseDouble(args.get("amount").toString());
                // With min 5 and max 10, 5 passes and 10 fails. If the amount or either bound
                // isn't a number, the condition fails.
                return (min == null || amount >= Double.parseDouble(Event.replaceStringWithVariables(min, args))) && (max == null || amount < Double.parseDouble(Event.replaceStringWithVariables(max, args)));
            }
        }
        catch(NumberFormatException ignored){}
        return false;
    }

    @Override
    public boolean isValid()
    {
        return min != null || max != null;
    }
}
