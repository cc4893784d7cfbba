package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.condition.Condition;

/**
 * A no-op condition that always passes. A constant naming no known condition is written out as
 * this type.
 */
public class NullCondition extends Condition
{
    public NullCondition()
    {
        type = "null";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // Never reads or changes args, so it leaves the rest of a chain unaffected.
        return true;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }
}
