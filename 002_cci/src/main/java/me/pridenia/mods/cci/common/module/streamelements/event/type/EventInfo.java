/*
 * Turns a JSON payload into a flat string-keyed argument map with Gson and pairs it with an event
 * id. An array payload is flattened by adding each element's index to its keys, while an object
 * maps directly. Both paths hand the map to EventHandler.sortArgs. If Gson rejects the JSON, the
 * error is logged and the map stays empty, which StreamElementsEvents treats as no event.
 */
package me.pridenia.mods.cci.common.module.streamelements.event.type;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.shadow.org.json.JSONObject;

public class EventInfo implements IEvent
{
    public final String id;
    /**
     * The object branch replaces this map, while the array branch fills the one created here.
     */
    public HashMap<String, Object> messages = new HashMap<>();

    public EventInfo(String id, JSONObject info)
    {
        this.id = id;
        try
        {
            String json = info.toString();
            if(json.startsWith("[")) //handle array args by flattening them into the hashmap
            {
                // For [{"amount":5},{"amount":7}] the keys become "0_amount" and "1_amount", so
                // values from different elements never collide.
                HashMap<String, Object>[] messageArray = EventConfiguration.GSON.fromJson(json, new TypeToken<HashMap<String, Object>[]>(){}.getType());

                if(messageArray != null && messageArray.length > 0)
                {
                    for(int i = 0; i < messageArray.length; i++)
                    {
                        HashMap<String, Object> map = messageArray[i];
                        for(Map.Entry<String, Object> e : map.entrySet())
                        {
                            messages.put(i+"_"+e.getKey(), e.getValue());
                        }
                    }
                }
            }
            else
            {
                messages = EventConfiguration.GSON.fromJson(json, new TypeToken<HashMap<String, Object>>(){}.getType());
            }
            EventHandler.sortArgs(messages);
        }
        catch(JsonSyntaxException e)
        {
            ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing StreamElements event: " + info.toString());
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, Object> getArgs()
    {
        return messages;
    }

    @Override
    public String getId()
    {
        return id;
    }
}
