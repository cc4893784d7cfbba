package me.pridenia.mods.cci.api.event.impl;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;

/**
 * Replays one cached event. Its event type and "for" are the cci-type-event and cci-type-for args
 * written when the event first ran.
 */
public class DummyEvents implements IEvents
{
    private final String type;
    private final IEvent event;

    public DummyEvents(String type, IEvent event)
    {
        this.type = type;
        this.event = event;
    }

    @Override
    public String configurationType()
    {
        return type;
    }

    @Override
    public String eventType()
    {
        return (String)event.getArgs().get("cci-type-event");
    }

    @Override
    public String forType()
    {
        return (String)event.getArgs().get("cci-type-for");
    }

    @Override
    public int eventCount()
    {
        return 1;
    }

    @Override
    public IEvent getEvent(int i)
    {
        return event;
    }
}
