/*
 * Runs a shared outcome stored by name in EventHandler.collectiveConstants.outcomes. The name is
 * resolved against the event arguments and looked up. The outcome it finds is run with the same
 * player and arguments through doTriggerOrWait.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.world.entity.player.Player;

public class ConstantOutcome extends Outcome
{
    public String name;

    public ConstantOutcome()
    {
        type = "constant";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // With no constants loaded, the method returns false without a warning. An unknown name
        // logs a warning with the resolved name and returns false.
        if(EventHandler.collectiveConstants == null)
        {
            return false;
        }
        Outcome outcome = EventHandler.collectiveConstants.outcomes.get(Event.replaceStringWithVariables(name, args));

        if(outcome == null)
        {
            ContentCreatorIntegration.logger.warn(LogType.EVENT, "No such constant outcome: " + Event.replaceStringWithVariables(name, args));
            return false;
        }

        return outcome.doTriggerOrWait(player, args);
    }

    @Override
    public boolean isValid()
    {
        // An empty name fails validation, as well as a null one.
        return name != null && !name.isEmpty();
    }
}
