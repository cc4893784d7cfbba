/*
 * Fires a nested list of events by passing them, with the current argument map, to
 * EventHandler.tryEvents. It reports true whatever those events do, and validation requires at
 * least one event.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.world.entity.player.Player;

public class EventOutcome extends Outcome
{
    public Event[] events;

    public EventOutcome()
    {
        type = "event";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        EventHandler.tryEvents(events, args);
        return true;
    }

    @Override
    public boolean isValid()
    {
        return events != null && events.length > 0;
    }
}
