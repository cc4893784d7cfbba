/*
 * Builds a GenericEvent from the configured type, platform and event type, with variables resolved
 * from the current args, and passes it to EventHandler.triggerOrQueueEvent.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import net.minecraft.world.entity.player.Player;

public class CCISendEventToSocketOutcome extends Outcome
{
    public String configType;
    public String platform;
    public String eventType;

    public CCISendEventToSocketOutcome()
    {
        type = "cciSendEventToSocket";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        String socketType = Event.replaceStringWithVariables(configType, args);

        // Only configuration types registered in EventConfiguration.eventConfigurations are
        // accepted; an unknown type returns false and nothing is triggered.
        if(EventConfiguration.eventConfigurations.containsKey(Event.replaceStringWithVariables(configType, args)))
        {
            // The new event gets a fresh random identifier and the same args map, so variables
            // from the firing event stay available to it.
            EventHandler.triggerOrQueueEvent(new GenericEvent(
                    socketType,
                    Event.replaceStringWithVariables(platform, args),
                    Event.replaceStringWithVariables(eventType, args),
                    Event.getRandomIdentifier(),
                    args));
            return true;
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        // Platform is not checked here, so only configType and eventType must be non-null and
        // non-empty.
        return configType != null && !configType.isEmpty() && eventType != null && !eventType.isEmpty();
    }
}
