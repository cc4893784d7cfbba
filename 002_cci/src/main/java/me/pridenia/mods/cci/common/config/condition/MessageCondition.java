package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

/**
 * Matches a phrase against a message variable, either exactly or as a substring. Null flags count
 * as false.
 */
public class MessageCondition extends Condition
{
    //============================
    //== Type: message
    //============================

    public String optionalVariableName; //The name of the variable containing the message, AND if it wasn't initially set, it fetches the chat message
    public Boolean exactPhrase; //If this is set, the phrase must be the entire message.
    public Boolean caseSensitive; //Whether the phrase must match case
    public String phrase; //What to look for in the message.

    public MessageCondition()
    {
        super.type = "message";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // Without optionalVariableName, the "message" entry is read.
        String varName = optionalVariableName == null ? "message" : Event.replaceStringWithVariables(optionalVariableName, args);
        if(!args.containsKey(varName)) return false;
        String message = args.get(varName).toString();
        String phraseText = Event.replaceStringWithVariables(phrase, args);

        // Non-exact matching is containment, so an empty phrase always matches. Case-insensitive
        // containment lowercases both sides with the default locale.
        return exactPhrase != null && exactPhrase ? caseSensitive != null && caseSensitive ? phraseText.equals(message) : phraseText.equalsIgnoreCase(message) : caseSensitive != null && caseSensitive ? message.contains(phraseText) : message.toLowerCase().contains(phraseText.toLowerCase());
    }

    @Override
    public boolean isValid()
    {
        return phrase != null;
    }
}
