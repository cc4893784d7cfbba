/*
 * Holds one Streamlabs event as a flat map of arguments plus an id, exposed through IEvent.
 * parseEvents builds one instance per JSON object, lifts a nested "payload" map to the top level,
 * normalizes the args with EventHandler.sortArgs and then picks the id.
 */
package me.pridenia.mods.cci.common.module.streamlabs.event.type;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.shadow.org.json.JSONObject;

public class EventInfo implements IEvent
{
    /**
     * The event's arguments; StreamlabsEvents later adds the socket id here.
     */
    public HashMap<String, Object> messages;
    public Boolean isTest;
    public String _id;

    public EventInfo()
    {
        messages = new HashMap<>();
    }

    /**
     * Returns an array the same length as the input, or null if any element fails; an empty list
     * gives an empty array.
     */
    public static EventInfo[] parseEvents(ArrayList<JSONObject> array, String type, String _for)
    {
        EventInfo[] infos;
        infos = new EventInfo[array.size()];


        for(int i = 0; i < array.size(); i++)
        {
            try
            {
                JSONObject obj = array.get(i);
                infos[i] = new EventInfo();
                // Round-trips the object through its JSON text so that Gson produces a plain
                // HashMap of keys to values.
                infos[i].messages = EventConfiguration.GSON.fromJson(obj.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());

                if(infos[i].messages.containsKey("payload") && infos[i].messages.get("payload") instanceof Map) //sometimes the event is nested so we pull it out and use that instead.
                {
                    HashMap payloadArgs = new HashMap<>((Map)infos[i].messages.get("payload"));
                    payloadArgs.entrySet().removeIf(e1 -> !(((Map.Entry)e1).getKey() instanceof String)); //don't want invalid keys passing along, tho these should be empty anyway.
                    // Payload entries go in after "payload" is removed, so a key present both at
                    // the top level and in the payload takes the payload's value, e.g.
                    // {"name":"a","payload":{"name":"b"}} ends with name "b".
                    infos[i].messages.remove("payload");
                    infos[i].messages.putAll(payloadArgs);
                }

                EventHandler.sortArgs(infos[i].messages);

                // Falls back to a random identifier when no "_id" arrives, so every returned event
                // has an id.
                if(infos[i].messages.containsKey("_id"))
                {
                    infos[i]._id = infos[i].messages.get("_id").toString();
                }
                else
                {
                    infos[i]._id = Event.getRandomIdentifier();
                }
            }
            catch(Exception e)
            {
                ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing Streamlabs event: " + type + ", " + _for + ", " + array.toString());
                e.printStackTrace();
                // One failure discards the whole batch instead of returning a partly filled array.
                infos = null;
                break;
            }
        }
        return infos;
    }

    @Override
    public HashMap<String, Object> getArgs()
    {
        return messages;
    }

    @Override
    public String getId()
    {
        return _id;
    }
}
