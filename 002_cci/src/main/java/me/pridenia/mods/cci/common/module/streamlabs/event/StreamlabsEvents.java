/*
 * Turns one Streamlabs socket JSON message into an event batch that the rest of the mod reads
 * through IEvents. deserialize gathers the object or objects under "message" and passes them, with
 * the type and "for" values, to EventInfo.parseEvents. It then tags each result with the socket id
 * and builds the instance through the private constructor. The getters and IEvents methods only
 * read the stored fields, and eventCount and getEvent index the parsed array.
 */
package me.pridenia.mods.cci.common.module.streamlabs.event;

import java.util.ArrayList;
import java.util.Iterator;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.streamlabs.event.type.EventInfo;
import me.pridenia.shadow.org.json.JSONArray;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

public class StreamlabsEvents implements IEvents
{
    private String type; // Not null
    private EventInfo[] message; // Not null
    private String eventId;
    private String _for;

    /**
     * Private, so instances only come from deserialize, which always passes a non-null type and a
     * non-empty, fully parsed array.
     */
    private StreamlabsEvents(String type, EventInfo[] eventInfo, String eventId, String _for)
    {
        this.type = type;
        this.message = eventInfo;
        this.eventId = eventId;
        this._for = _for;
    }

    public String getType()
    {
        return this.type;
    }

    /**
     * Returns the EventInfo array itself, typed as Object.
     */
    public Object getMessage()
    {
        return this.message;
    }

    public String getEventId()
    {
        return this.eventId;
    }

    public String getFor()
    {
        return this._for;
    }

    /**
     * Returns null when the JSON has no "type", has no object under "message", or has a message
     * that fails to parse, so callers must check for null.
     */
    public static StreamlabsEvents deserialize(JSONObject json, int socketId)
    {
        String type = null;
        EventInfo[] info;
        String eventId = null;
        String _for = null;

        ArrayList<JSONObject> eventInfoArray = new ArrayList<>();

        try
        {
            // The try wraps the whole loop, so a JSONException on one key stops reading the
            // remaining keys but keeps the values already read.
            for(Iterator keys = json.keys(); keys.hasNext(); )
            {
                String key = (String)keys.next();
                switch(key)
                {
                    case "type":
                        type = json.getString(key);
                        break;
                    case "message":
                        // "message" may be an array of objects or a single object, and both end up
                        // in eventInfoArray; any other value leaves the list empty, so the event
                        // is dropped below.
                        JSONArray array = json.optJSONArray(key);
                        if(array != null)
                        {
                            for(int i = 0; i < array.length(); i++)
                            {
                                JSONObject obj = array.getJSONObject(i);

                                eventInfoArray.add(obj);
                            }
                        }
                        else
                        {
                            JSONObject obj = json.optJSONObject(key);

                            if(obj != null)
                            {
                                eventInfoArray.add(obj);
                            }
                        }
                        break;
                    case "event_id":
                        eventId = json.getString(key);
                        break;
                    case "for":
                        _for = json.getString(key);
                        break;
                    // Known keys whose values are not stored here; listing them keeps them out of
                    // the unknown-key log.
                    case "event":
                    case "payload":
                        break;
                    default:
                        ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Unknown event key \"" + key + "\" for Streamlabs event");
                        break;
                }
            }
        }
        catch(JSONException ignored) {}

        if(type != null && !eventInfoArray.isEmpty())
        {
            info = EventInfo.parseEvents(eventInfoArray, type, _for);
            if(info != null)
            {
                for(EventInfo eventInfo : info)
                {
                    // Each event's args carry the socket id under "cci-type-configId".
                    eventInfo.messages.put("cci-type-configId", socketId); //need to piggyback the id during receiving the event
                }
                // With exactly one event and no "event_id", the event's own id (its "_id" or a
                // random identifier) becomes the batch id; with several events eventId stays null.
                if(eventId == null && info.length == 1)
                {
                    eventId = info[0].getId();
                }
                return new StreamlabsEvents(type, info, eventId, _for);
            }
        }
        return null;
    }

    @Override
    public String configurationType()
    {
        return "streamlabs";
    }

    @Override
    public String eventType()
    {
        return this.type;
    }

    @Override
    public String forType()
    {
        return this._for;
    }

    @Override
    public int eventCount()
    {
        return this.message.length;
    }

    /**
     * i must be in the range 0 to eventCount() - 1, otherwise the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public IEvent getEvent(int i)
    {
        return this.message[i];
    }
}
