/*
 * Implements an if/else. The test condition's result, flipped by its own inverseMatch, chooses
 * whether passCondition or failCondition runs, and the chosen branch's unflipped result is
 * returned. A null failCondition makes the else path fail. isValid requires the test condition and
 * the pass branch.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

public class ConditionalCondition extends Condition
{
    public Condition condition;
    public Condition passCondition;
    public Condition failCondition;

    public ConditionalCondition()
    {
        super.type = "conditional";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        boolean met = condition.meetsCondition(args);

        boolean inverse = condition.inverseMatch != null && condition.inverseMatch; //invert the meetsCondition return value if this is true.
        if(inverse != met)
        {
            return passCondition.meetsCondition(args);
        }
        return failCondition != null && failCondition.meetsCondition(args);
    }

    @Override
    public boolean isValid()
    {
        return condition != null &&
                passCondition != null;
    }
}
