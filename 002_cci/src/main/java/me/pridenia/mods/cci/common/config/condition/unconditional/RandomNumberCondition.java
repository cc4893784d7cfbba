/*
 * Draws a random whole number between two bounds and stores it under a variable. The bounds and
 * the variable name may all hold variables, which are resolved on each call, so the range can
 * change from one event to the next; it always passes.
 */
package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

/**
 * Stores a random whole number from min to max, both included, in a variable.
 */
public class RandomNumberCondition extends Condition
{
    public String min;
    public String max;
    public String variableName;

    public RandomNumberCondition()
    {
        type = "randomNumber";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        int min = Event.getAsInt(Event.replaceStringWithVariables(this.min, args));
        int max = Event.getAsInt(Event.replaceStringWithVariables(this.max, args));
        // The bound here is max - min + 1, so for min 3 and max 5 it is 3, and adding min moves
        // the draws 0 to 2 up to 3 to 5.
        args.put(Event.replaceStringWithVariables(variableName, args), min + RAND.nextInt(max - min + 1));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return min != null && max != null && variableName != null;
    }
}
