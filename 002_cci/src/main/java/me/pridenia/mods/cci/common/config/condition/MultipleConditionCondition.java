package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

/**
 * AND or OR over conditions, applying each child's inverseMatch. An empty array yields true in AND
 * mode and false in OR mode.
 */
public class MultipleConditionCondition extends Condition
{
    public Condition[] conditions;
    public Boolean any; //the conditions are "OR" rather than "AND"

    public MultipleConditionCondition()
    {
        super.type = "multiple";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // AND starts true and turns false on the first failure. OR starts false and returns true
        // on the first pass.
        boolean met = any == null || !any; //if we're doing any, we need to make the default value FALSE. if we're going all, we need to make it TRUE, because some may not match
        for(Condition condition : conditions)
        {
            boolean conditionMet = condition.meetsCondition(args);
            boolean inverse = condition.inverseMatch != null && condition.inverseMatch; //invert the meetsCondition return value if this is true.

            if(inverse != conditionMet) //the condition passes
            {
                if(any != null && any)
                {
                    return true;
                }
            }
            else if(any == null || !any)
            {
                met = false;
                break;
            }
        }
        return met;
    }

    @Override
    public boolean isValid()
    {
        return conditions != null;
    }
}
