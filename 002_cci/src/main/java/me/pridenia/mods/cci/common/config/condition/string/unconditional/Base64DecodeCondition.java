/*
 * Decodes a resolved Base64 string and stores the text under a resolved variable name, returning
 * true whenever no exception escapes.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class Base64DecodeCondition extends Condition
{
    public String value;
    public String variableResult;

    public Base64DecodeCondition()
    {
        type = "base64Decode";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // The basic decoder is used, so URL-safe characters or line breaks in the input are not
        // accepted.
        String varToDecode = Event.replaceStringWithVariables(value, args);
        String varResult = Event.replaceStringWithVariables(variableResult, args);
        // Decoded bytes are read as UTF-8, as in encoding. Malformed input throws
        // IllegalArgumentException, which is not caught.
        args.put(varResult, new String(Base64.getDecoder().decode(varToDecode), StandardCharsets.UTF_8));
        return true;
    }

    @Override
    public boolean isValid()
    {
        // Unlike most conditions here, empty configured strings are refused as well as nulls; only
        // the unresolved values are checked.
        return value != null && !value.isEmpty() && variableResult != null && !variableResult.isEmpty();
    }
}
