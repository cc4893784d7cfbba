/*
 * Turns one DonationAlerts donation payload into an IEvents holding a single event. deserialize
 * flattens nested objects and arrays into a map with underscore-joined keys, wraps the map in an
 * Event and tags it with the socket number. The event type is always donation and the for-type is
 * empty.
 */
package me.pridenia.mods.cci.common.module.donationalerts.event;

import com.mojang.util.UUIDTypeAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.module.generic.event.Event;
import me.pridenia.shadow.org.json.JSONArray;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

public class DonationAlertsEvents implements IEvents
{
    private String type;

    private Event event;

    private String eventId;

    private String _for;

    private DonationAlertsEvents(String type, Event event, String eventId, String _for)
    {
        this.type = type;
        this.event = event;
        this.eventId = eventId;
        this._for = _for;
    }

    public static DonationAlertsEvents deserialize(JSONObject json, int socketId)
    {
        HashMap<String, Object> args = new HashMap<>();

        addArgs(json, "", args);

        String type = "donation";
        // The payload's own id is used when present; otherwise a random UUID is used.
        String eventId = args.containsKey("id") ? args.get("id").toString() : UUIDTypeAdapter.fromUUID(UUID.randomUUID());
        String _for = "";

        Event event = new Event(eventId, args);

        // A payload that flattens to nothing, such as {} or only nulls, yields null. The config id
        // is added after this check, so on its own it never makes an event.
        if(!event.args.isEmpty())
        {
            event.args.put("cci-type-configId", socketId);

            return new DonationAlertsEvents(type, event, eventId, _for);
        }

        return null;
    }

    /**
     * Nested keys are joined with underscores; e.g. {"user":{"name":"a"}} gives user_name. Only
     * the immediate parent key is used, not the full keyPrefix, so deeper levels lose outer names.
     * Strings starting with "{" are parsed as nested objects where they hold one. JSON nulls are
     * dropped.
     */
    private static void addArgs(JSONObject json, String keyPrefix, HashMap<String, Object> args)
    {
        try
        {
            // A flattened key that matches one already in the map overwrites it, so the value read
            // later wins.
            Iterator keys = json.keys();
            while(keys.hasNext())
            {
                String key = (String)keys.next();

                Object o = json.get(key);
                if(o instanceof JSONObject)
                {
                    addArgs((JSONObject)o, key + "_", args);
                }
                else if(o instanceof JSONArray)
                {
                    handleArray((JSONArray)o, key, args);
                }
                else if(o instanceof String &&  ((String)o).startsWith("{"))
                {
                    // Text that only begins with a brace is kept as it is.
                    try
                    {
                        addArgs(new JSONObject((String)o), key + "_", args);
                    }
                    catch(JSONException e)
                    {
                        args.put(keyPrefix + key, o);
                    }
                }
                else if(o != JSONObject.NULL)
                {
                    args.put(keyPrefix + key, o);
                }
            }
        }
        catch (JSONException ignored){}
    }

    /**
     * Array elements are keyed by their index. For example, {"items":[5,6]} gives items_0 = 5 and
     * items_1 = 6, and [{"b":1}] under key a gives a_0_b. Nested arrays add a further index, as in
     * a_0_1.
     */
    private static void handleArray(JSONArray array, String key, HashMap<String, Object> args)
    {
        try
        {
            for(int i = 0; i < array.length(); i++)
            {
                Object o = array.get(i);

                if(o instanceof JSONObject)
                {
                    addArgs((JSONObject)o, key + "_" + i + "_", args);
                }
                else if(o instanceof JSONArray)
                {
                    handleArray((JSONArray)o, key + "_" + i, args);
                }
                else if(o instanceof String &&  ((String)o).startsWith("{"))
                {
                    // Unlike objects, string-encoded objects get no trailing underscore; e.g.
                    // key_0 followed by name gives key_0name. Text that only begins with a brace
                    // is kept as it is.
                    try
                    {
                        addArgs(new JSONObject((String)o), key + "_" + i, args);
                    }
                    catch(JSONException e)
                    {
                        args.put(key + "_" + i, o);
                    }
                }
                else if(o != JSONObject.NULL)
                {
                    args.put(key + "_" + i, o);
                }
            }
        }
        catch(JSONException ignored){}
    }

    @Override
    public String configurationType()
    {
        return "donationalerts";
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
        return 1;
    }

    /**
     * Every index returns the same single event, to match eventCount.
     */
    @Override
    public IEvent getEvent(int i)
    {
        return event;
    }
}
