/*
 * Converts an integer between base 10 and another radix, both resolved from args, and stores the
 * text under a resolved name. With toDecimal true the value is parsed in the given base and
 * written in base 10; otherwise it is read through Event.getAsInt and written in the given base.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class BaseConversionCondition extends Condition
{
    public String value;
    public String base;
    public Boolean toDecimal;
    public String variableName;

    public BaseConversionCondition()
    {
        type = "baseConversion";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        int baseVal = Event.getAsInt(Event.replaceStringWithVariables(base, args));
        String result;
        if (toDecimal != null && toDecimal)
        {
            try
            {
                // Example: ff in base 16 gives 255; bad digits, overflow or a radix outside 2 to
                // 36 throw NumberFormatException, which stores Invalid.
                result = Integer.toString(Integer.parseInt(Event.replaceStringWithVariables(value, args), baseVal));
            }
            catch (NumberFormatException e)
            {
                result = "Invalid";
            }
        }
        else
        {
            int convVal = Event.getAsInt(Event.replaceStringWithVariables(value, args));
            // Example: 255 in base 16 gives ff; Integer.toString uses base 10 when the radix is
            // outside 2 to 36.
            result = Integer.toString(convVal, baseVal);
        }

        args.put(Event.replaceStringWithVariables(variableName, args), result);

        return true;
    }

    @Override
    public boolean isValid()
    {
        return value != null && base != null && variableName != null;
    }
}
