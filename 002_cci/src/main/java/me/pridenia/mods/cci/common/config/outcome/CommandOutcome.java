/*
 * Runs a configured command for a player in one of two ways. It either dispatches the command
 * through the current MinecraftServer with a chosen source, or, on a client that cannot do server
 * outcomes, sends it through LocalPlayer.f_108617_. trigger resolves variables, refuses cci
 * commands and any entry in the server config's disallowedCommands, strips one leading slash, and
 * then picks the path with isClientSide. doTrigger wraps the base trigger and, after a successful
 * run, registers a feedback listener with EventHandler when the command runs as the player and
 * handleFeedback is set.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CommandOutcome extends Outcome
{
    public String command;
    public Boolean executeAsSelf;
    public String handleFeedback;
    public String[] feedbackKeys;

    public Boolean disableChatCommandFallback;

    public CommandOutcome()
    {
        type = "command";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        // All four parts must hold: client effective side, Outcome.canDoServerOutcomes() false,
        // executeAsSelf true, and disableChatCommandFallback not true. Otherwise trigger takes the
        // server path.
        return EffectiveSide.get().isClient() && !Outcome.canDoServerOutcomes() && executeAsSelf != null && executeAsSelf && (disableChatCommandFallback == null || !disableChatCommandFallback);
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        if(player == null)
        {
            return false;
        }
        String command = Event.replaceStringWithVariables(this.command, args);

        // This is a prefix test, so "/cci x" is refused, and so is anything else that starts with
        // "cci", such as "ccitest".
        if(command.startsWith("/cci") || command.startsWith("cci"))
        {
            return false;
        }

        // Each disallowed entry blocks commands that start with it, with or without a slash. With
        // the entry "op", both "/op x" and "opfoo" return false.
        for(String cmd : ContentCreatorIntegration.configServer.disallowedCommands.get())
        {
            if(command.startsWith("/" + cmd) || command.startsWith(cmd))
            {
                return false;
            }
        }

        // Only one leading slash is removed, so "//say" becomes "/say".
        if(command.startsWith("/"))
        {
            command = command.substring(1);
        }

        if(isClientSide(args))
        {
            sendCommandToServer(player, command);
        }
        else
        {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With executeAsSelf true, the player's m_20203_() is the source. Otherwise
            // server.m_129893_() is used.
            CommandSourceStack source = executeAsSelf != null && executeAsSelf && player != null ? player.m_20203_() : server.m_129893_();

            boolean oriGameRule = false;
            boolean disableFeedback = false;
            // When handleFeedback is null, the GameRules.f_46144_ value is saved, set to false for
            // the dispatch, and put back afterwards. A configured handleFeedback leaves the rule
            // untouched.
            if(handleFeedback == null)
            {
                oriGameRule = source.m_81372_().m_46469_().m_46207_(GameRules.f_46144_);
                source.m_81372_().m_46469_().m_46170_(GameRules.f_46144_).m_46246_(false, server);
                disableFeedback = true;
            }

            // server.m_6846_().f_11209_ is saved, forced to true only for the single m_230957_
            // dispatch, and restored right after, so the change does not outlast the command.
            boolean commandsAllowedForAll = server.m_6846_().f_11209_;
            server.m_6846_().f_11209_ = true;
            // source.f_81295_ is set on this source only, and only when the game rule was switched
            // off above.
            if(disableFeedback)
            {
                source.f_81295_ = true;
            }
            server.m_129892_().m_230957_(source, command);
            server.m_6846_().f_11209_ = commandsAllowedForAll;

            if(handleFeedback == null)
            {
                source.m_81372_().m_46469_().m_46170_(GameRules.f_46144_).m_46246_(oriGameRule, server);
            }
        }
        return true;
    }

    @Override
    public boolean isValid()
    {
        return command != null;
    }

    @Override
    public boolean doTrigger(Player player, HashMap<String, Object> args)
    {
        boolean triggered = super.doTrigger(player, args);
        // Registration happens after the base doTrigger and only when it returned true. It passes
        // the resolved handleFeedback and the unresolved feedbackKeys array.
        if(triggered && requiresFeedbackListener())
        {
            EventHandler.addCommandFeedbackListener(Event.replaceStringWithVariables(handleFeedback, args), feedbackKeys);
        }
        return triggered;
    }

    public boolean requiresFeedbackListener()
    {
        // An empty handleFeedback counts as none here, but trigger only tests for null. So ""
        // skips the listener and also leaves the game rule as it is.
        return executeAsSelf != null && executeAsSelf && handleFeedback != null && !handleFeedback.isEmpty();
    }

    @OnlyIn(Dist.CLIENT)
    public void sendCommandToServer(Player player, String command)
    {
        // Any player that is not a LocalPlayer is ignored, and nothing is sent.
        if(player instanceof LocalPlayer)
        {
            boolean illegalCharFound = false;

            if(Minecraft.m_91087_().f_91074_ != null)
            {
                // Going over 256 characters only shows the fallbackWarning message. The command is
                // still scanned and sent.
                if(command.length() > 256)
                {
                    Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("cci.component.CommandOutcome.chat.fallbackWarning"), false);
                }

                // The first character that fails SharedConstants.m_136188_ produces two messages
                // and stops the send.
                for(int i = 0; i < command.length(); ++i)
                {
                    if(!SharedConstants.m_136188_(command.charAt(i)))
                    {
                        illegalCharFound = true;
                        Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("cci.component.CommandOutcome.chat.illegalChar"), false);
                        Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237110_("cci.component.CommandOutcome.chat.illegalCharString", command.charAt(i), command), false);
                        break;
                    }
                }
            }

            // When f_91074_ is null, the checks above are skipped entirely and the command is sent
            // without them.
            if(!illegalCharFound)
            {
                ((LocalPlayer)player).f_108617_.m_246623_(command);
            }
        }
    }
}
