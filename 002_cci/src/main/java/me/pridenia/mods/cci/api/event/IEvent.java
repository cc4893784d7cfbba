package me.pridenia.mods.cci.api.event;

import java.util.HashMap;

/**
 * One received stream event.
 */
public interface IEvent
{
    /**
     * The live argument map, not a copy: conditions write their results into it.
     */
    HashMap<String, Object> getArgs();

    /**
     * Unique per event; an id already in the event cache is not triggered again.
     */
    String getId();
}
