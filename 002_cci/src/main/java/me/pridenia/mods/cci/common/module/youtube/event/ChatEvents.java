/*
 * Wraps all the new chat events of one type from a single poll, so they are dispatched as one
 * batch. They are identified as configuration "chat" for "youtube", and indexed access goes
 * straight to the list.
 */
package me.pridenia.mods.cci.common.module.youtube.event;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;

public class ChatEvents implements IEvents
{
    @Nonnull
    public final String type;
    @Nonnull
    public final ArrayList<ChatEvent> events;

    public ChatEvents(@Nonnull String type, @Nonnull ArrayList<ChatEvent> events)
    {
        this.type = type;
        this.events = events;
    }

    @Override
    public String configurationType()
    {
        // Matches the "chat" configuration that the socket loads before polling.
        return "chat";
    }

    @Override
    public String eventType()
    {
        return type;
    }

    @Override
    public String forType()
    {
        return "youtube";
    }

    @Override
    public int eventCount()
    {
        return events.size();
    }

    @Override
    public IEvent getEvent(int i)
    {
        // Valid indexes run from 0 to `eventCount() - 1`.
        return events.get(i);
    }
}
