/*
 * Sets or adds to the velocity of entities along one axis. With doOnPlayer, the outcome runs on
 * the client and moves only the given player. Otherwise, it moves everything the target expression
 * resolves to. The amount and axis go through variable substitution, and relative chooses between
 * adding to the current motion and replacing it. The result is true whenever the target list is
 * non-empty, even when nothing moved.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class MotionOutcome extends Outcome
{
    public String target;
    public String amount;
    public String axis;
    public Boolean relative;
    public Boolean doOnPlayer;

    public MotionOutcome()
    {
        super();
        type = "motion";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        // Only the player-only mode is reported as client-side.
        return doOnPlayer != null && doOnPlayer;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        List<Entity> targets;
        if(doOnPlayer != null && doOnPlayer)
        {
            // Without a player, the player-only mode has nothing to move and reports failure.
            if(player == null)
            {
                return false;
            }
            targets = new ArrayList<>();
            targets.add(player);
        }
        else
        {
            targets = (List<Entity>)Event.getTarget(player, Event.replaceStringWithVariables(target, args));
        }
        double amount = 0D;
        try
        {
            // A value that fails to parse leaves the amount at 0, so nothing is moved.
            amount = Event.getAsDouble(Event.replaceStringWithVariables(this.amount, args));
        }
        catch (NumberFormatException ignored) {}
        if(amount != 0D)
        {
            double x = 0D;
            double y = 0D;
            double z = 0D;
            // The axis is matched without regard to case. An unrecognized axis after substitution
            // leaves all three components at 0.
            switch (Event.replaceStringWithVariables(axis, args).toLowerCase())
            {
                case "x":
                {
                    x = amount;
                    break;
                }
                case "y":
                {
                    y = amount;
                    break;
                }
                case "z":
                {
                    z = amount;
                    break;
                }
            }
            for(Entity target : targets)
            {
                // Axis "y" with amount 0.5 sets the velocity to (0, 0.5, 0) and discards the
                // horizontal motion, unless relative is set, in which case 0.5 is added to the
                // current vertical motion.
                target.m_20256_(relative != null && relative ? target.m_20184_().m_82520_(x, y, z) : new Vec3(x, y, z));
            }
        }
        return !targets.isEmpty();
    }

    @Override
    public boolean isValid()
    {
        // The axis check runs on the template before substitution, so an axis written as a
        // variable fails validation.
        return (target != null || (doOnPlayer != null && doOnPlayer)) && amount != null && axis != null && (axis.toLowerCase().equals("x") || axis.toLowerCase().equals("y") || axis.toLowerCase().equals("z"));
    }
}
