/*
 * Encodes the UTF-8 bytes of the resolved value as standard padded Base64 and stores the text
 * under a resolved variable name, returning true once encoding completes.
 */
package me.pridenia.mods.cci.common.config.condition.string.unconditional;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class Base64EncodeCondition extends Condition
{
    public String value;
    public String variableName;

    public Base64EncodeCondition()
    {
        type = "base64Encode";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varToEncode = Event.replaceStringWithVariables(value, args);
        String varResult = Event.replaceStringWithVariables(variableName, args);
        // Example: three input bytes become four characters, and a single byte becomes two
        // characters followed by ==.
        args.put(varResult, Base64.getEncoder().encodeToString(varToEncode.getBytes(StandardCharsets.UTF_8)));
        return true;
    }

    @Override
    public boolean isValid()
    {
        // Empty configured strings are refused as well as nulls.
        return value != null && !value.isEmpty() && variableName != null && !variableName.isEmpty();
    }
}
