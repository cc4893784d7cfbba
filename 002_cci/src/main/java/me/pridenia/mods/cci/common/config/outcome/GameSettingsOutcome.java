/*
 * Rewrites one entry of the client's game options file and makes the running client pick up the
 * change. trigger always runs on the client, since isClientSide returns true, and hands off to
 * handleClient. handleClient substitutes event variables into key and value, then copies the file
 * line by line, replacing the entry whose name matches. It writes the file back only when an entry
 * matched. The result is true only when an entry was rewritten and the write finished without an
 * I/O error.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.google.common.base.Splitter;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class GameSettingsOutcome extends Outcome
{
    /**
     * Both key and value are templates that may contain event variables; isValid requires both to
     * be non-empty before substitution.
     */
    public String key = null;
    public String value = null;

    public GameSettingsOutcome()
    {
        super();
        type = "gameSettings";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        return handleClient(player, args);
    }

    @Override
    public boolean isValid()
    {
        return (key != null && !key.isEmpty()) && (value != null && !value.isEmpty());
    }

    @OnlyIn(Dist.CLIENT)
    public boolean handleClient(Player player, HashMap<String, Object> args)
    {
        boolean changed = false;
        // The key is resolved once, before the loop, so every line is compared against the same
        // text.
        String keyVar = Event.replaceStringWithVariables(key, args);
        Options options = Minecraft.m_91087_().f_91066_;
        try (BufferedReader file = new BufferedReader(new FileReader(options.f_92110_)))
        {
            StringBuilder inputBuffer = new StringBuilder();

            String line;
            while ((line = file.readLine ()) != null) {
                // limit(2) splits only at the first colon, so the entry name is the text before
                // it. A line without a colon yields one element, which is compared whole.
                List<String> split = Splitter.on(":").limit(2).splitToList(line);
                // The match is exact and case-sensitive: with key "fov" and value "1.0", the line
                // "fov:0.0" becomes "fov:1.0", while "FOV:0.0" is copied unchanged.
                if (!split.isEmpty() && split.get(0).equals(keyVar))
                {
                    inputBuffer.append(split.get(0)).append(":").append(Event.replaceStringWithVariables(value, args)).append("\n");
                    changed = true;
                }
                else
                {
                    inputBuffer.append(line).append("\n");
                }
            }
            // Releases the reader before the same file is reopened for writing below.
            file.close();
            // When no line matched, the file is not touched and false is returned; a missing entry
            // is never appended.
            if(changed)
            {
                try (FileOutputStream out = new FileOutputStream(options.f_92110_))
                {
                    // getBytes uses the platform's default charset.
                    out.write(inputBuffer.toString().getBytes());
                }
                // Re-reads the options from the rewritten file so the running client uses the new
                // value, and then saves them.
                options.m_92140_();
                options.m_92169_();
            }
        }
        catch (IOException e)
        {
            // An I/O failure means the change was not applied.
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Error writing game settings key: " + key);
            changed = false;
        }
        return changed;
    }
}
