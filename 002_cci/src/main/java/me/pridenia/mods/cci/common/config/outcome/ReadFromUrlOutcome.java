/*
 * Fetches text from a URL on a background thread, then returns to the client thread to store it in
 * the args and run a follow-up outcome that can use it.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.apache.commons.io.IOUtils;

/**
 * Reads a URL on a thread of its own, so the game does not wait. Back on the client thread the
 * text goes into variableName and postReadOutcome runs; a failed read only logs.
 */
public class ReadFromUrlOutcome extends Outcome
{
    public String url;
    public String variableName;
    public Outcome postReadOutcome;

    public ReadFromUrlOutcome()
    {
        type = "readFromUrl";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // The URL and variable name are resolved on the calling thread, before the reader thread
        // starts; the thread only uses these two strings.
        String url = Event.replaceStringWithVariables(this.url, args);
        String varName = Event.replaceStringWithVariables(variableName, args);
        new Thread(() -> {
            try
            {
                String text = IOUtils.toString(new URL(url), StandardCharsets.UTF_8);
                // args is changed, and postReadOutcome run, only inside this task on the client
                // thread, never on the reader thread.
                Minecraft.m_91087_().execute(() -> {
                    args.put(varName, text);
                    postReadOutcome.doTriggerOrWait(player, args);
                });
            }
            catch(IOException e)
            {
                // On a failed read the variable is not set and postReadOutcome does not run.
                ContentCreatorIntegration.logger.error(LogType.EVENT, "Error reading from url: " + url);
            }
        }, "CCI - Read From URL").start();
        // Returns true once the thread has started, before the read finishes and whatever its
        // result.
        return true;
    }

    @Override
    public boolean isValid()
    {
        return url != null && !url.isEmpty() && variableName != null && postReadOutcome != null;
    }
}
