/*
 * Loads a file's whole text into the event's args under a chosen name, so later conditions and
 * outcomes can use it as a variable.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.io.IOException;
import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import org.apache.commons.io.FileUtils;

/**
 * Reads a whole text file into a variable, failing when it cannot be read. A relative path starts
 * at the profile folder.
 */
public class ReadFileCondition extends Condition
{
    public String fileName;
    public String variableName;

    public ReadFileCondition()
    {
        super.type = "readFile";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        try
        {
            // Both names are resolved with variables first. Path.resolve keeps an absolute
            // fileName as it is and starts a relative one at the profile folder. With variableName
            // "msg" the text becomes "$msg".
            args.put(Event.replaceStringWithVariables(variableName, args), FileUtils.readFileToString(ContentCreatorIntegration.cciProfileDir.resolve(Event.replaceStringWithVariables(fileName, args)).toFile(), "UTF-8"));
            return true;
        }
        catch(IOException e)
        {
            // The log shows fileName before variables were replaced.
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Error reading file: " + fileName);
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        // An empty variableName is accepted here; only fileName has to be non-empty.
        return fileName != null && !fileName.isEmpty() && variableName != null;
    }
}
