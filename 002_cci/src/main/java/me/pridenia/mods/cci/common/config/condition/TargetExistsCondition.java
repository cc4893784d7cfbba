/*
 * Checks whether a selector or player name picks anything on the running server.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

/**
 * Passes when the target string matches at least one entity.
 */
public class TargetExistsCondition extends Condition
{
    public String target;

    public TargetExistsCondition()
    {
        super.type = "targetExists";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // getTarget is called without a player, so @s and @p are not resolved against one. With no
        // server or an invalid selector the list is empty and this returns false.
        return !Event.getTarget(null, Event.replaceStringWithVariables(target, args)).isEmpty();
    }

    @Override
    public boolean isValid()
    {
        return target != null && !target.isEmpty();
    }
}
