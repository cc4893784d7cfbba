package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.Entity;

/**
 * Stores the names of the entities the target string matches as a String array, and passes when
 * there is at least one.
 */
public class TargetCondition extends Condition
{
    public String target;
    public String variableName;

    public TargetCondition()
    {
        super.type = "target";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // No player is passed, so @s and @p have no player to be relative to.
        List<? extends Entity> targets = Event.getTarget(null, Event.replaceStringWithVariables(target, args));
        // The array is stored even when empty, replacing any earlier value of that variable.
        args.put(Event.replaceStringWithVariables(variableName, args), targets.stream().map(e -> e.m_7755_().getString()).toArray(String[]::new));
        return !targets.isEmpty();
    }

    @Override
    public boolean isValid()
    {
        return target != null && !target.isEmpty() && variableName != null;
    }
}
