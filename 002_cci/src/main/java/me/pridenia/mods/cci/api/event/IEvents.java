package me.pridenia.mods.cci.api.event;

/**
 * A batch of events of one type from one source, e.g. configuration "chat", for "twitch", event
 * type "message".
 */
public interface IEvents
{
    /**
     * The event configuration these events run under, e.g. "streamlabs".
     */
    String configurationType();

    /**
     * Replays read this back from the event's cci-type-event arg.
     */
    String eventType();

    /**
     * Matched against a configuration's "for"; configurations without one take every source.
     */
    String forType();

    int eventCount();

    IEvent getEvent(int i);
}
