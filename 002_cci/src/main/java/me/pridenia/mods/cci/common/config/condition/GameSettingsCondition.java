/*
 * Compares one entry of the client's options file with an expected value. Both key and value go
 * through variable replacement. The file named by the client Options object is then read line by
 * line, and the first line whose text before the first colon equals the key decides the result. A
 * missing key gives false, and so does a read failure, which is also logged.
 */
package me.pridenia.mods.cci.common.config.condition;

import com.google.common.base.Splitter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public class GameSettingsCondition extends Condition
{
    public String key = null; //the key in the text file to look for.
    public String value = null; //the value to compare to

    public GameSettingsCondition()
    {
        super.type = "gameSettings";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String line;
        try
        {
            String keyVar = Event.replaceStringWithVariables(key, args);
            Options options = Minecraft.m_91087_().f_91066_;
            try(BufferedReader reader = new BufferedReader(new FileReader(options.f_92110_)))
            {
                while((line = reader.readLine()) != null)
                {
                    // limit(2) splits only at the first colon, so "key:a:b" gives the key "key"
                    // and the value "a:b". A line with no colon gives one part and is skipped.
                    List<String> split = Splitter.on(":").limit(2).splitToList(line);
                    if(split.size() == 2 && split.get(0).equals(keyVar))
                    {
                        return split.get(1).equals(Event.replaceStringWithVariables(value, args));
                    }
                }
            }
        }
        catch(IOException e)
        {
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Error reading game settings key: " + key);
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return key != null && !key.isEmpty() && value != null && !value.isEmpty();
    }
}
