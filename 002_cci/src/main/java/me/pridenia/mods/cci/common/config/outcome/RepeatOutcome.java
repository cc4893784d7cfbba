/*
 * Runs one outcome several times in a row, for a count that may hold variables.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.player.Player;

/**
 * Runs an outcome the given number of times in a row, with the same player and args.
 */
public class RepeatOutcome extends Outcome
{
    public Outcome outcome;
    public String amount;

    public RepeatOutcome()
    {
        type = "repeat";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // The count is resolved once, before the loop; zero or a negative count runs nothing, yet
        // trigger still returns true.
        int amount = Event.getAsInt(Event.replaceStringWithVariables(this.amount, args));
        for(int i = 0; i < amount; i++)
        {
            // Every run gets the same args map, so a change one run makes to it is seen by the
            // next.
            outcome.doTriggerOrWait(player, args);
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return outcome != null && amount != null;
    }
}
