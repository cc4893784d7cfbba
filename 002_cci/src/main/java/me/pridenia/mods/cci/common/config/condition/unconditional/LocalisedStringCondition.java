package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

import net.minecraft.network.chat.Component;

/**
 * Stores the text a translation key has in the current language. An unknown key gives the key
 * itself.
 */
public class LocalisedStringCondition extends Condition
{
    public String key;
    public String variableName;

    public LocalisedStringCondition()
    {
        type = "localisedString";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // The key has its variables replaced first, so it can be built from args. The text is
        // resolved at once, in the language active now.
        args.put(Event.replaceStringWithVariables(variableName, args), Component.m_237115_(Event.replaceStringWithVariables(key, args)).getString());
        return true;
    }

    @Override
    public boolean isValid()
    {
        return key != null && variableName != null;
    }
}
