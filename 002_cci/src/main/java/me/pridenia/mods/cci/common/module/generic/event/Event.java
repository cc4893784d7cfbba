/*
 * Holds an event's id with the args map its conditions and outcomes read and write.
 */
package me.pridenia.mods.cci.common.module.generic.event;

import java.util.HashMap;

import me.pridenia.mods.cci.api.event.IEvent;

/**
 * An event made of an id and its argument map.
 */
public class Event implements IEvent
{
    private final String id;
    /**
     * Only the reference is final: the map can still change, and getArgs hands out this same map.
     */
    public final HashMap<String, Object> args;

    public Event(String id, HashMap<String, Object> args)
    {
        this.id = id;
        this.args = args;
    }

    @Override
    public HashMap<String, Object> getArgs()
    {
        return args;
    }

    @Override
    public String getId()
    {
        return id;
    }
}
