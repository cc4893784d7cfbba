package me.pridenia.mods.cci.common.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.example.CciExample;

/**
 * A user's event configuration in the profile's types.json (JSON written with ' for "), read
 * through the mod and run by a stream event through the API, in game.
 */
final class ConfiguredEvent
{
    /**
     * Gives every triggered event its own id: "e0", "e1", and so on.
     */
    private static int ids;

    /** Writes and reads types.json with one configuration, e.g. 'types':{'t':[{...}]}. */
    static void configure(String configuration)
    {
        CciHost.startInGame();
        try
        {
            // Every ' becomes ", so configurations cannot hold a literal '. Write \' to get \".
            Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("types.json"), ("{'configs':[{" + configuration + "}]}").replace('\'', '"'));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        CCIApi.getApiImpl().readConfigurationFile("types");
    }

    /** Runs an event of type t with these args (name, value, ...), then lets the server and a client tick catch up. */
    static HashMap<String, Object> trigger(Object... args)
    {
        return triggerType("t", args);
    }

    static HashMap<String, Object> triggerType(String type, Object... args)
    {
        HashMap<String, Object> map = new HashMap<>();
        // Args are name/value pairs. An odd count overruns the array, and a non-String name fails
        // the cast.
        for (int i = 0; i < args.length; i += 2)
        {
            map.put((String)args[i], args[i + 1]);
        }
        // The args map goes to the event as is, so values conditions and outcomes write are read
        // back from the returned map.
        CCIApi.getApiImpl().triggerEvent(new GenericEvent("types", "test", type, "e" + ids++, map));
        CciExample.onServer(() -> {});
        CciExample.minecraft.runTick();
        return map;
    }

    /** One event of type t with these conditions and outcomes; "met" is set in the args when all conditions pass. */
    static HashMap<String, Object> fire(String conditions, String outcomes, Object... args)
    {
        // "met" is inserted by the last condition, so it appears only when every earlier condition
        // passed. An empty list needs no separating comma.
        configure("'types':{'t':[{'conditions':[" + conditions + (conditions.isEmpty() ? "" : ",") + "{'type':'variableInsert','variableName':'met','variableInput':'1'}],'outcomes':[" + outcomes + "]}]}");
        return trigger(args);
    }

    static boolean met(String conditions, Object... args)
    {
        return fire(conditions, "", args).containsKey("met");
    }
}
