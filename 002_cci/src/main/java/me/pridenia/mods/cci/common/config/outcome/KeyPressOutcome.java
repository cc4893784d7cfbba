/*
 * Simulates a key or mouse input on the client in one of three ways, tried in a fixed order. These
 * are a named key mapping from keyName, a named input from inputName, or a raw event string from
 * rawInput. If keyName is non-null, it alone is used, even when it is empty or matches nothing.
 * inputName is used only when keyName is null, and rawInput only when both are null. pressed
 * chooses between press and release, and a null value counts as release.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.google.common.base.Splitter;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class KeyPressOutcome extends Outcome
{
    public String keyName = null;
    public String inputName = null;
    public String rawInput = null;
    /**
     * This is a boxed Boolean, so a null value is accepted and treated as a release.
     */
    public Boolean pressed = null;

    public KeyPressOutcome()
    {
        super();
        type = "keyPress";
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
        // Any one of the three inputs being non-empty is enough; handleClient then uses the
        // precedence described above.
        return (keyName != null && !keyName.isEmpty()) || (inputName != null && !inputName.isEmpty()) || rawInput != null && !rawInput.isEmpty();
    }

    @OnlyIn(Dist.CLIENT)
    public boolean handleClient(Player player, HashMap<String, Object> args)
    {
        if(keyName != null)
        {
            KeyMapping[] keys = Minecraft.m_91087_().f_91066_.f_92059_;
            String keyVar = Event.replaceStringWithVariables(keyName, args);

            // The key mappings are searched linearly by name, and only the first match is acted
            // on. If nothing matches, the method falls through to the final return false.
            for(KeyMapping key : keys)
            {
                if(key.m_90860_().equals(keyVar))
                {
                    if(pressed != null && pressed)
                    {
                        key.m_7249_(true);
                        // A press also increments the mapping's pending click count, besides
                        // holding the mapping down.
                        key.f_90818_++;
                    }
                    else
                    {
                        key.m_7249_(false);
                    }
                    return true;
                }
            }
        }
        else if(inputName != null)
        {
            InputConstants.Key input;
            try
            {
                // An unknown input name throws IllegalArgumentException, which is logged and gives
                // false.
                input = InputConstants.m_84851_(Event.replaceStringWithVariables(inputName, args));
            }
            catch (IllegalArgumentException e)
            {
                ContentCreatorIntegration.logger.warn(LogType.EVENT, "Error parsing KeyPressOutcome input");
                e.printStackTrace();
                return false;
            }
            if(pressed != null && pressed)
            {
                KeyMapping.m_90837_(input, true);
                // A press also records a click for the input, besides marking it down.
                KeyMapping.m_90835_(input);
            }
            else
            {
                KeyMapping.m_90837_(input, false);
            }
            return true;

        }
        else
        {
            // The string is split on commas into at most four trimmed entries, and empty entries
            // are dropped. A fourth entry that still contains commas, as in "1,2,3,4,5", reaches
            // the parse below and fails it.
            List<String> inputs = Splitter.on(",").limit(4).omitEmptyStrings().trimResults().splitToList(Event.replaceStringWithVariables(rawInput, args));

            // Any other number of entries, such as "1,2,3", performs nothing and returns false.
            if(inputs.size() == 4)
            {
                try
                {
                    int scanCode = Integer.parseInt(inputs.get(1));
                    // A second entry of -1 sends the event to the mouse handler, with the first,
                    // third and fourth entries as its arguments: "0,-1,1,0" passes 0, 1 and 0. Any
                    // other second entry is used as a scan code for the keyboard handler.
                    if(scanCode == -1)
                    {
                        Minecraft.m_91087_().f_91067_.m_91530_(Minecraft.m_91087_().m_91268_().m_85439_(), Integer.parseInt(inputs.get(0)), Integer.parseInt(inputs.get(2)), Integer.parseInt(inputs.get(3)));
                    }
                    else
                    {
                        Minecraft.m_91087_().f_91068_.m_90893_(Minecraft.m_91087_().m_91268_().m_85439_(), Integer.parseInt(inputs.get(0)), scanCode, Integer.parseInt(inputs.get(2)), Integer.parseInt(inputs.get(3)));
                    }
                    return true;
                }
                catch (NumberFormatException e)
                {
                    ContentCreatorIntegration.logger.warn(LogType.EVENT, "Error parsing KeyPressOutcome raw input");
                    e.printStackTrace();
                    return false;
                }
            }
        }

        // Raw input that is not four entries ends here.
        return false;
    }
}
