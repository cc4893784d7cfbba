/*
 * Makes one entity ride another, pairing each rider from the first target expression with each
 * ridden entity from the second. Stops after the first mount where the rider and the mount differ,
 * so at most one mount happens per trigger. With forceToTop, the rider instead mounts the top of
 * the stack of passengers already riding the chosen entity. force is passed through to the mount
 * call, and null counts as false.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MountOutcome extends Outcome
{
    public String riderTarget;
    public String riddenTarget;
    public Boolean force;
    public Boolean forceToTop;

    public MountOutcome()
    {
        super();
        type = "mount";
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        List<? extends Entity> riders = Event.getTarget(player, Event.replaceStringWithVariables(riderTarget, args));
        List<? extends Entity> riddens = Event.getTarget(player, Event.replaceStringWithVariables(riddenTarget, args));
        for (Entity rider : riders)
        {
            for (Entity ridden : riddens)
            {
                // Climbs through the first passenger of each entity: if A carries B, which carries
                // C, a rider aimed at A mounts C.
                if (forceToTop != null && forceToTop)
                {
                    Entity newRidden = ridden;
                    List<Entity> passengers = newRidden.m_20197_();
                    while (!passengers.isEmpty())
                    {
                        newRidden = passengers.get(0);
                        passengers = newRidden.m_20197_();
                    }

                    // A rider that is already the top of the stack is skipped, and the next
                    // pairing is tried.
                    if (rider != newRidden)
                    {
                        rider.m_7998_(newRidden, force != null && force);
                        return true;
                    }
                }
                else if (rider != ridden)
                {
                    rider.m_7998_(ridden, force != null && force);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return riderTarget != null && riddenTarget != null;
    }
}
