/*
 * Heals or damages every entity that the target expression resolves to, by the amount left after
 * variable substitution. A positive amount heals, but only living entities. A negative amount
 * deals damage of its magnitude to any target, and zero does nothing. The result is true whenever
 * any target was found, even when the amount was zero.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class HealthOutcome extends Outcome
{
    public String target;
    public String amount;

    public HealthOutcome()
    {
        super();
        type = "health";
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        List<? extends Entity> targets = Event.getTarget(player, Event.replaceStringWithVariables(target, args));
        double heal = Event.getAsDouble(Event.replaceStringWithVariables(amount, args));
        if(heal != 0D)
        {
            for(Entity entity : targets)
            {
                if(heal > 0D)
                {
                    if(entity instanceof LivingEntity)
                    {
                        ((LivingEntity)entity).m_5634_((float)heal);
                    }
                }
                else
                {
                    // The amount is negated so the damage is positive: an amount of -2.5 deals
                    // 2.5.
                    entity.m_6469_(entity.m_269291_().m_269264_(), (float)-heal);
                }
            }
        }
        return !targets.isEmpty();
    }

    @Override
    public boolean isValid()
    {
        // Only presence is checked here; whether amount is numeric is decided by Event.getAsDouble
        // at trigger time.
        return target != null && amount != null;
    }
}
