/*
 * Handles server-side player and command events. On login it tells the client by PacketPing
 * whether that player may send outcomes. On logout it passes the player's profile id to
 * GameEventConfig, and it also registers the CCI command tree. isPlayerWhitelisted applies the
 * whitelist or blacklist setting and is also used by CCISendToPlayerOutcome.
 */
package me.pridenia.mods.cci.common.core;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.command.CCICommand;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.network.packet.PacketPing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class EventHandlerServer
{
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event)
    {
        // Because && binds tighter than ||, the player may send outcomes when both the server
        // check and the case-insensitive name match hold, or when isPlayerWhitelisted accepts
        // them.
        boolean canSendOutcomes = ServerLifecycleHooks.getCurrentServer().m_129792_() && event.getEntity().m_36316_().getName().equalsIgnoreCase(ServerLifecycleHooks.getCurrentServer().m_236731_().getName()) || isPlayerWhitelisted(event.getEntity());

        ContentCreatorIntegration.channel.sendTo(new PacketPing(canSendOutcomes), ((ServerPlayer)event.getEntity()));
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        GameEventConfig.clientLogout(event.getEntity().m_36316_().getId());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event)
    {
        CCICommand.register(event.getDispatcher());
    }

    public boolean isPlayerWhitelisted(Player player)
    {
        // The list's meaning flips with enableBlacklist. With it false, unlisted players get false
        // and listed ones get true; with it true, unlisted players get true and listed ones get
        // false. Names match case-insensitively.
        boolean allowed = ContentCreatorIntegration.configServer.enableBlacklist.get();

        for(String name : ContentCreatorIntegration.configServer.whitelistedUsers.get())
        {
            if(name.equalsIgnoreCase(player.m_7755_().getString()))
            {
                allowed = !ContentCreatorIntegration.configServer.enableBlacklist.get();
                break;
            }
        }

        return allowed;
    }
}
