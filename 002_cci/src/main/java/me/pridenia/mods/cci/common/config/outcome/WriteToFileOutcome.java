/*
 * Writes text that may hold variables to a file whose name may hold variables, as a client
 * outcome.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.io.IOException;
import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.world.entity.player.Player;

import org.apache.commons.io.FileUtils;

/**
 * Writes text to a file on the client, replacing it, or adding to its end with append. A relative
 * path starts at the profile folder.
 */
public class WriteToFileOutcome extends Outcome
{
    public String fileName;
    public String text;
    public Boolean append;

    public WriteToFileOutcome()
    {
        type = "writeToFile";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        try
        {
            // The name is resolved against cciProfileDir; an absolute path replaces that folder,
            // as Path.resolve does. A null append counts as false, so the file is replaced.
            FileUtils.writeStringToFile(ContentCreatorIntegration.cciProfileDir.resolve(Event.replaceStringWithVariables(fileName, args)).toFile(), Event.replaceStringWithVariables(text, args), "UTF-8", append != null && append);
            return true;
        }
        catch(IOException e)
        {
            // The logged name is the raw fileName, before its variables are replaced.
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Error writing to file: " + fileName);
        }
        // Reached only when the write failed, so false means no text was written.
        return false;
    }

    @Override
    public boolean isValid()
    {
        return fileName != null && !fileName.isEmpty() && text != null;
    }
}
