/*
 * Switches the client to a named profile when an event fires. trigger resolves variables in the
 * name and hands it to triggerClientSide, which asks ContentCreatorIntegration to switch, then
 * reloads notes, statistics and all event configurations and saves the name as the default
 * profile. A toast reports success or failure unless disableToast is set.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class CCIChangeProfileOutcome extends Outcome
{
    /**
     * Profile name, which may hold variables; they are replaced from the event args on each
     * trigger.
     */
    public String profile;

    /**
     * Null counts as false, so toasts are shown unless this is explicitly true.
     */
    public Boolean disableToast;

    public CCIChangeProfileOutcome()
    {
        type = "cciChangeProfile";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        triggerClientSide(Event.replaceStringWithVariables(profile, args));
        // Returns true even when the switch fails, which is reported only through the toast.
        return true;
    }

    @Override
    public boolean isValid()
    {
        return profile != null;
    }

    @OnlyIn(Dist.CLIENT)
    public void triggerClientSide(String profileName)
    {
        if(ContentCreatorIntegration.setProfile(profileName))
        {
            // These reloads and the save of the default profile run only after setProfile reports
            // success; on failure nothing is reloaded or saved.
            EventHandler.readNotes();
            EventHandler.readStatistics();

            EventConfiguration.reloadAllConfigurations();

            ContentCreatorIntegration.configClient.defaultProfile.set(profileName);
            ContentCreatorIntegration.configClient.defaultProfile.save();

            if(disableToast == null || !disableToast)
            {
                ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237115_("cci.command.profile.profileChanged"), 0xFFFFFF00, null, -1, 0));
            }
        }
        else if(disableToast == null || !disableToast)
        {
            ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237110_("cci.command.profile.errorChangingProfile", profileName), 0xFFFFFF00, null, -1, 0));
        }
    }
}
