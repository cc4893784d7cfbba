/*
 * Shows or sends a configured text on the client side. trigger resolves variables in message and
 * hands the result to triggerClientSide. That method either passes the text to the local player's
 * m_5661_ or, when sendToServer is true, passes it through f_108617_.m_246175_. Before sending, it
 * rejects text that starts with a slash or contains a character that fails
 * SharedConstants.m_136188_.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class ChatMessageOutcome extends Outcome
{
    public String message;
    public Boolean inActionBar;

    public Boolean sendToServer;

    public ChatMessageOutcome()
    {
        type = "chat";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // trigger returns true in every case, even when triggerClientSide does nothing because
        // f_91074_ is null or the text is rejected.
        String chatMsg = Event.replaceStringWithVariables(message, args);

        triggerClientSide(chatMsg);

        return true;
    }

    @Override
    public boolean isValid()
    {
        return message != null;
    }

    @OnlyIn(Dist.CLIENT)
    public void triggerClientSide(String text)
    {
        if(Minecraft.m_91087_().f_91074_ != null)
        {
            if(sendToServer != null && sendToServer)
            {
                // Text starting with "/" is refused with the noCommands message and is not sent.
                // No character scan happens in that case.
                if(!text.startsWith("/"))
                {
                    boolean illegalCharFound = false;

                    // The scan stops at the first character that fails the check and reports that
                    // character together with the full text. Nothing is sent when this happens.
                    for(int i = 0; i < text.length(); ++i)
                    {
                        if(!SharedConstants.m_136188_(text.charAt(i)))
                        {
                            illegalCharFound = true;
                            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237110_("cci.component.CommandOutcome.chat.illegalCharString", text.charAt(i), text), false);
                            break;
                        }
                    }

                    if(!illegalCharFound)
                    {
                        Minecraft.m_91087_().f_91074_.f_108617_.m_246175_(text);
                    }
                }
                else
                {
                    Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("cci.component.ChatMessageOutcome.sendToServer.noCommands"), false);
                }
            }
            else
            {
                // A null inActionBar counts as false and is passed as the second argument of
                // m_5661_.
                Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_(text), inActionBar != null && inActionBar);
            }
        }
    }
}
