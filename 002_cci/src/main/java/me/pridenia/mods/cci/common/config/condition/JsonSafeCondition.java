/*
 * Escapes a variable's text so it can sit inside a JSON string, then stores it under
 * variableResult. When the source variable is absent, the condition stores nothing and fails.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;

public class JsonSafeCondition extends Condition
{
    public String variableName = null;
    public String variableResult = null;

    public JsonSafeCondition()
    {
        super.type = "jsonSafe";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(variableName, args);
        if(args.containsKey(varName)) {
            String jsonSafe = EventConfiguration.SIMPLE_GSON.toJson(args.get(varName).toString());
            // toJson of a String returns a quoted literal, so cutting off the first and last
            // characters keeps only the escaped body: a"b becomes a\"b.
            jsonSafe = jsonSafe.substring(1, jsonSafe.length() - 1);
            args.put(Event.replaceStringWithVariables(variableResult, args), jsonSafe);

            return true;
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null &&
                variableResult != null;
    }
}
