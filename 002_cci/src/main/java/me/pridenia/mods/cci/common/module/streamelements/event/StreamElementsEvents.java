/*
 * Parses one StreamElements socket payload into an IEvents that holds exactly one EventInfo, plus
 * the event type and provider. deserialize walks the top-level keys: "event" or "data" supplies
 * the payload object, "_id" the id, and "type", "provider" and "flagged" their own fields. Known
 * metadata keys are kept as strings and merged into the arguments. The result is null unless a
 * payload object and an id were found and the payload produced at least one argument.
 */
package me.pridenia.mods.cci.common.module.streamelements.event;

import java.util.HashMap;
import java.util.Iterator;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.streamelements.event.type.EventInfo;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

public class StreamElementsEvents implements IEvents
{
    private String type;
    private EventInfo event;
    private String eventId;
    /**
     * Holds the provider name from the "provider" key and is returned by forType.
     */
    private String _for;

    private StreamElementsEvents(String type, EventInfo event, String eventId, String _for)
    {
        this.type = type;
        this.event = event;
        this.eventId = eventId;
        this._for = _for;
    }

    public static StreamElementsEvents deserialize(JSONObject json, int socketId)
    {
        String type = null;
        EventInfo event = null;
        String eventId = null;
        String _for = null;
        JSONObject eventInfo = null;

        boolean flagged = false;

        HashMap<String, Object> extraArgs = new HashMap<>();

        try
        {
            // The raw Iterator yields the key names, which are cast to String one at a time.
            Iterator keys = json.keys();
            while(keys.hasNext())
            {
                String key = (String)keys.next();
                switch(key)
                {
                    // There is no break here, so the case falls through to "data". An "event" key
                    // gets a random id and then reads its object the same way. If "_id" is also
                    // present, whichever key comes later in iteration sets eventId.
                    case "event":
                        eventId = Event.getRandomIdentifier();
                    case "data":
                        // optJSONObject gives null for a value that is not an object, so such a
                        // value leaves any earlier payload in place.
                        JSONObject obj = json.optJSONObject(key);
                        if(obj != null)
                        {
                            eventInfo = obj;
                        }
                        break;
                    case "provider":
                        _for = json.getString(key);
                        break;
                    case "type":
                        type = json.getString(key);
                        break;
                    case "flagged":
                        flagged = json.getBoolean(key);
                        break;
                    case "_id":
                        eventId = json.getString(key);
                        break;
                    case "createdAt":
                    case "updatedAt":
                    case "channel":
                    case "providerId":
                    case "nonce":
                    case "ts":
                    case "listener":
                    case "name":
                        extraArgs.put(key, json.get(key).toString());
                        break;
                    default:
                        // Unknown keys are only logged; parsing goes on with the next key.
                        ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Unknown event key \"" + key + "\" for StreamElements event");
                }
            }
        }
        catch(JSONException e)
        {
            // A type error from getString or getBoolean ends the loop but keeps what was already
            // read, so the checks below may still build an event from the keys seen before it.
            ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing Stream Elements event!");
            e.printStackTrace();
        }

        if(eventInfo != null && eventId != null)
        {
            event = new EventInfo(eventId, eventInfo);

            if(!event.messages.isEmpty()) //we have something
            {
                // Metadata goes in after the payload, so a top-level key such as "name" overwrites
                // a payload argument of the same name. The config id and the flag are always
                // added.
                event.messages.putAll(extraArgs);
                event.messages.put("cci-type-configId", socketId);
                event.messages.put("flagged", flagged);

                // The listener is used only when no "type" key was given.
                if(type == null && event.messages.containsKey("listener"))
                {
                    type = event.messages.get("listener").toString(); //e.g. tip-latest / tip
                    // For "tip-latest" the code cuts off the last 7 characters and leaves "tip";
                    // "tip" stays as it is.
                    if(type.endsWith("-latest"))
                    {
                        type = type.substring(0, type.length() - ("-latest").length());
                    }
                }

                return new StreamElementsEvents(type, event, eventId, _for);
            }
        }
        return null;
    }

    @Override
    public String configurationType()
    {
        return "streamelements";
    }

    @Override
    public String eventType()
    {
        return type;
    }

    @Override
    public String forType()
    {
        return _for;
    }

    @Override
    public int eventCount()
    {
        return 1; // only 1 event per socket call
    }

    @Override
    public IEvent getEvent(int i)
    {
        // The index is ignored: with eventCount fixed at 1, every call returns the same single
        // event.
        return event;
    }
}
