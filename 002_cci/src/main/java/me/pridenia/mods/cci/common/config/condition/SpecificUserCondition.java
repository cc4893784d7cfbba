/*
 * Matches the event's user against a configured list of names.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

/**
 * Passes when the event's "user" is one of the given names, ignoring case.
 */
public class SpecificUserCondition extends Condition
{
    public String[] users;

    public SpecificUserCondition()
    {
        super.type = "user";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // An event without a "user" arg never passes.
        if(args.containsKey("user"))
        {
            // Each name is resolved with variables before comparing, and the first match returns.
            // An empty array never passes.
            for(String user : users)
            {
                if(Event.replaceStringWithVariables(user, args).equalsIgnoreCase(args.get("user").toString()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return users != null;
    }
}
