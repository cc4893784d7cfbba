/*
 * Wraps one event in the batch form the event source interface asks for, carrying its
 * configuration type, target type and event type beside it.
 */
package me.pridenia.mods.cci.common.module.generic;

import java.util.HashMap;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.module.generic.event.Event;

/**
 * A batch of exactly one event, for sources that receive events one at a time.
 */
public class GenericEvent implements IEvents
{
    private final String configurationType;
    private final String forType;
    private final String eventType;
    private final IEvent event;

    public GenericEvent(String configurationType, String forType, String eventType, String id, HashMap<String, Object> args)
    {
        // The args map is kept as given, not copied.
        this(configurationType, forType, eventType, new Event(id, args));
    }

    /**
     * Lets a subclass supply its own IEvent instead of the id and args pair the public constructor
     * wraps.
     */
    protected GenericEvent(String configurationType, String forType, String eventType, IEvent event)
    {
        this.configurationType = configurationType;
        this.forType = forType;
        this.eventType = eventType;
        this.event = event;
    }

    @Override
    public String configurationType()
    {
        return configurationType;
    }

    @Override
    public String eventType()
    {
        return eventType;
    }

    @Override
    public String forType()
    {
        return forType;
    }

    @Override
    public int eventCount()
    {
        // A loop from 0 to eventCount() reads getEvent once, with index 0.
        return 1;
    }

    @Override
    public IEvent getEvent(int i)
    {
        // The index is not checked, so any value, in range or not, gives this same event.
        return event;
    }
}
