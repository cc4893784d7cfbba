/*
 * Picks one string from a fixed list on each call and stores it under a variable, always passing.
 */
package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

/**
 * Stores one of the given strings, picked at random with equal odds, in a variable.
 */
public class RandomStringCondition extends Condition
{
    public String[] strings;
    public String variableName;

    public RandomStringCondition()
    {
        type = "randomString";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // Only the picked string has its variables replaced, after the pick. The strings.length >
        // 0 check in isValid ensures there is always an entry to pick.
        args.put(Event.replaceStringWithVariables(variableName, args), Event.replaceStringWithVariables(strings[RAND.nextInt(strings.length)], args));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return strings != null && strings.length > 0 && variableName != null;
    }
}
