package me.pridenia.mods.cci.api.event.impl;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

/**
 * Replays one cached event. Its event type and "for" are the cci-type-event and cci-type-for args
 * written when the event first ran.
 */
public class DummyEvents extends GenericEvent
{
    public DummyEvents(String type, IEvent event)
    {
        // An event that never ran lacks both args, so they arrive as null; a value that is not a
        // String throws ClassCastException.
        super(type, (String)event.getArgs().get("cci-type-for"), (String)event.getArgs().get("cci-type-event"), event);
    }
}
