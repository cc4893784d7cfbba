/*
 * Sends a nested outcome to another player. The target name is resolved from args, looked up on
 * the triggering player's server and checked with isPlayerWhitelisted. The outcome is then
 * serialized to JSON, split into PacketOutcome packets and sent over
 * ContentCreatorIntegration.channel. Failures go to the triggering player's chat unless
 * silenceErrors is set.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.ArrayList;
import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CCISendToPlayerOutcome extends Outcome
{
    /**
     * Name of the target player, not the triggering one; the trigger parameter of the same name
     * shadows it, hence this.player below.
     */
    public String player;

    public Outcome outcome;

    /**
     * Null counts as false, so error messages are sent by default.
     */
    public Boolean silenceErrors;

    public CCISendToPlayerOutcome()
    {
        type = "cciSendToPlayer";
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        String playerName = Event.replaceStringWithVariables(this.player, args);

        MinecraftServer server = player.m_20194_();
        ServerPlayer playerByUsername = server.m_6846_().m_11255_(playerName);

        if(playerByUsername != null)
        {
            if(!ContentCreatorIntegration.eventHandlerServer.isPlayerWhitelisted(playerByUsername))
            {
                if(silenceErrors == null || !silenceErrors)
                {
                    player.m_5661_(Component.m_237110_("cci.component.CCISendToPlayerOutcome.error.notWhitelisted", playerName), false);
                }
            }
            else
            {
                ContentCreatorIntegration.logger.info(LogType.CCI, "Sending outcome to: " + playerByUsername.m_7755_().getString());

                // The serialized outcome may span several packets, and they are sent to the target
                // in list order.
                ArrayList<PacketOutcome> packets = PacketOutcome.createOutcomePackets(EventConfiguration.SERIALIZER_GSON.toJson(outcome), args);

                for(PacketOutcome packet : packets)
                {
                    ContentCreatorIntegration.channel.sendTo(packet, playerByUsername);
                }

            }

            // True is returned in every branch, including not whitelisted and not found, so
            // callers never see this outcome fail.
            return true;
        }
        else
        {
            if(silenceErrors == null || !silenceErrors)
            {
                player.m_5661_(Component.m_237110_("cci.component.CCISendToPlayerOutcome.error.notFound", playerName), false);
            }
        }

        return true;
    }

    @Override
    public boolean isValid()
    {
        return player != null && outcome != null;
    }
}
