/*
 * Turns one item from the live chat messages response into an event. The item's "id" becomes its
 * identity, and its "snippet" fields become its arguments, with "authorDetails" nested under its
 * own key. Two events are equal when their IDs are equal, which is how the socket drops messages
 * it has seen before.
 */
package me.pridenia.mods.cci.common.module.youtube.event;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import javax.annotation.Nullable;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

public class ChatEvent implements IEvent
{
    private final String id;
    private final HashMap<String, Object> args;

    private ChatEvent(String id, HashMap<String, Object> args)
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

    @Override
    public boolean equals(Object obj)
    {
        // Only the ID is compared, so the same message parsed on two polls counts as equal even
        // though the two args maps are separate objects.
        return obj instanceof ChatEvent && ((ChatEvent)obj).getId().equals(getId());
    }

    @Nullable
    public static ChatEvent deserialise(JSONObject jsonObject)
    {
        try
        {
            String id = jsonObject.getString("id");

            // Snippet fields become top-level arguments, while "authorDetails" is added as a
            // nested map under its own key.
            HashMap<String, Object> args = EventConfiguration.GSON.fromJson(jsonObject.getJSONObject("snippet").toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
            args.put("authorDetails", EventConfiguration.GSON.fromJson(jsonObject.getJSONObject("authorDetails").toString(), new TypeToken<HashMap<String, Object>>() {}.getType()));

            EventHandler.sortArgs(args);

            return new ChatEvent(id, args);
        }
        catch(JSONException e)
        {
            ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing YouTube Chat event: " + jsonObject);
            e.printStackTrace();
            return null;
        }
    }
}
