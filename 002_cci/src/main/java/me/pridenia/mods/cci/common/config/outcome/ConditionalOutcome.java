/*
 * Chooses between two outcomes by evaluating a condition against the event arguments, honouring
 * the condition's inverseMatch flag. It returns the doTriggerOrWait result of whichever outcome it
 * picks.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.condition.Condition;

import net.minecraft.world.entity.player.Player;

public class ConditionalOutcome extends Outcome
{
    public Condition condition;
    public Outcome outcome;

    public Outcome conditionNotMetOutcome;

    public ConditionalOutcome()
    {
        type = "conditional";
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        boolean met = condition.meetsCondition(args);
        boolean inverse = condition.inverseMatch != null && condition.inverseMatch;

        // inverse != met works as an exclusive or: a met condition without inverse, or an unmet
        // one with inverse, runs outcome. When there is no conditionNotMetOutcome, the other case
        // returns false.
        if(inverse != met)
        {
            return outcome.doTriggerOrWait(player, args);
        }
        else
        {
            return conditionNotMetOutcome != null && conditionNotMetOutcome.doTriggerOrWait(player, args);
        }
    }

    @Override
    public boolean isValid()
    {
        return condition != null && outcome != null;
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }
}
