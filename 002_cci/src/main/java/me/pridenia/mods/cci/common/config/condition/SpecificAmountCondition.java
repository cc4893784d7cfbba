package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

/**
 * Passes when the event's "amount" equals the given number. Both are compared as numbers, so "5"
 * matches 5.0.
 */
public class SpecificAmountCondition extends Condition
{
    public String amount;

    public SpecificAmountCondition()
    {
        super.type = "amount";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        try
        {
            // This is exact double equality: "5" and "5.00" match, "4.999" does not. A missing
            // amount, or either side not being a number, fails.
            return args.containsKey("amount") && Double.parseDouble(args.get("amount").toString()) == Double.parseDouble(Event.replaceStringWithVariables(amount, args));
        }
        catch(NumberFormatException ignored){}
        return false;
    }

    @Override
    public boolean isValid()
    {
        return amount != null;
    }
}
