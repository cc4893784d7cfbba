/*
 * Passes at random, with chance resolved from the event's variables.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

/**
 * Passes at random with the given chance, from 0 (never) to 1 (always).
 */
public class RandomCondition extends Condition
{
    public String chance;

    public RandomCondition()
    {
        super.type = "random";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // nextDouble is below 1 and never negative, so a chance of 0 never passes, 1 always
        // passes, and 0.25 passes about one time in four. Text that isn't a number throws
        // NumberFormatException, which is not caught here.
        return RAND.nextDouble() < Event.getAsDouble(Event.replaceStringWithVariables(chance, args));
    }

    @Override
    public boolean isValid()
    {
        return chance != null;
    }
}
