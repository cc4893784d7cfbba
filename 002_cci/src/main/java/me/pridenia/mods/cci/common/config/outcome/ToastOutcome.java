package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Shows a toast on the client. Colours are hex RGB such as #FF0000; a missing one, or one that
 * does not parse (e.g. an empty $color), gives yellow for the title and white for the subtitle.
 */
public class ToastOutcome extends Outcome
{
    public String title;
    public String subtitle;
    public String titleColor;
    public String subtitleColor;
    public Integer toastType; //the toast's background, 0 when not set

    public ToastOutcome()
    {
        type = "toast";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // handleClient exists only on the client, which is why isClientSide always returns true.
        handleClient(args);
        return true;
    }

    @Override
    public boolean isValid()
    {
        return title != null;
    }

    @OnlyIn(Dist.CLIENT)
    public void handleClient(HashMap<String, Object> args)
    {
        Component sub = subtitle == null ? null : Component.m_237113_(Event.replaceStringWithVariables(subtitle, args));
        // sub stays null when no subtitle is set, and a null toastType gives 0.
        ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237113_(Event.replaceStringWithVariables(title, args)), getColour(titleColor, 0xFFFFFF00, args), sub, getColour(subtitleColor, 0xFFFFFFFF, args), toastType == null ? 0 : toastType));
    }

    private static int getColour(String colour, int fallback, HashMap<String, Object> args)
    {
        if(colour != null)
        {
            try
            {
                // The alpha byte is forced to FF. For example, #FF0000 parses to 0xFF0000 and
                // becomes 0xFFFF0000. Every # in the text is dropped, not only a leading one.
                return 0xFF000000 | Integer.parseInt(Event.replaceStringWithVariables(colour, args).replace("#", ""), 16);
            }
            catch(NumberFormatException ignored){}
        }
        return fallback;
    }
}
