/*
 * Empties every event queue held in EventHandler.QUEUES on the client and shows a toast with how
 * many queued entries were dropped.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class CCIClearQueueOutcome extends Outcome
{
    public CCIClearQueueOutcome()
    {
        type = "cciClearQueue";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        triggerClientSide();
        return true;
    }

    @Override
    public boolean isValid()
    {
        // There are no fields to configure, so any instance counts as valid.
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    public void triggerClientSide()
    {
        // Sizes are summed before clearing because clear() discards the lists; two keys holding 3
        // and 2 entries, for example, give a count of 5.
        int count = 0;
        for(Map.Entry<String, ArrayList<Event.Queue>> entry : EventHandler.QUEUES.entrySet())
        {
            count += entry.getValue().size();
        }

        EventHandler.QUEUES.clear();

        // This toast is always shown, with no option to disable it, and a count of 0 is still
        // reported.
        ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237110_("cci.gui.eventViewer.queuesCleared", count), 0xFFFFFF00, null, -1, 0));
    }
}
