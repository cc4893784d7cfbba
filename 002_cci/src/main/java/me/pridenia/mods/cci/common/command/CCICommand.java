/*
 * Registers the cci command tree on a Brigadier dispatcher. The whitelist and dewhitelist
 * subcommands add or remove a target player's name in the server config's whitelistedUsers list,
 * and setBlacklist writes the enableBlacklist flag. Each handler changes the shared
 * ContentCreatorIntegration.configServer values, saves them and replies to the command source. A
 * membership change also sends a PacketPing to the affected player: true when added, false when
 * removed.
 */
package me.pridenia.mods.cci.common.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;

import java.util.ArrayList;
import java.util.HashSet;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.network.packet.PacketPing;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CCICommand
{
    /**
     * Every subcommand gets the same requires gate, and the lambda reads commandPermissionLevel
     * each time it runs, so a changed level takes effect without registering again.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        dispatcher.register(Commands.m_82127_("cci")
            .then(
                Commands.m_82127_("edit")
            )
            .then(
                Commands.m_82127_("whitelist")
                    .requires(p -> !p.m_81377_().m_129792_() && p.m_6761_(ContentCreatorIntegration.configServer.commandPermissionLevel.get()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(source -> {
                        ServerPlayer player = EntityArgument.m_91474_(source, "player");
                        // Copying the list into a set lets add's return value detect a duplicate.
                        // Writing the set back also drops any duplicates already in the list and
                        // does not keep the list's order.
                        HashSet<String> names = new HashSet<>(ContentCreatorIntegration.configServer.whitelistedUsers.get());
                        // Names match by exact, case-sensitive String equality, so adding Steve
                        // when the list holds steve counts as a new entry.
                        if(names.add(player.m_7755_().getString()))
                        {
                            source.getSource().m_288197_(() -> Component.m_237110_("cci.command.userWhitelisted", player.m_7755_().getString()), true);
                            ContentCreatorIntegration.configServer.whitelistedUsers.set(new ArrayList<>(names));
                            ContentCreatorIntegration.configServer.whitelistedUsers.save();
                            // The ping goes only to the target player, and only when membership
                            // actually changed, so a repeated command sends nothing.
                            ContentCreatorIntegration.channel.sendTo(new PacketPing(true), player);
                        }
                        else
                        {
                            source.getSource().m_288197_(() -> Component.m_237115_("cci.command.userAlreadyWhitelisted"), true);
                        }
                        // Both branches return 1, so a request that changes nothing still counts
                        // as a successful command.
                        return 1;
                    }))
            )
            .then(
                Commands.m_82127_("dewhitelist")
                    .requires(p -> !p.m_81377_().m_129792_() && p.m_6761_(ContentCreatorIntegration.configServer.commandPermissionLevel.get()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(source -> {
                        ServerPlayer player = EntityArgument.m_91474_(source, "player");
                        HashSet<String> names = new HashSet<>(ContentCreatorIntegration.configServer.whitelistedUsers.get());
                        // remove returns false when the name is absent, which selects the
                        // userNotWhitelisted reply and leaves both the config and the client
                        // untouched.
                        if(names.remove(player.m_7755_().getString()))
                        {
                            source.getSource().m_288197_(() -> Component.m_237110_("cci.command.userDewhitelisted", player.m_7755_().getString()), true);
                            ContentCreatorIntegration.configServer.whitelistedUsers.set(new ArrayList<>(names));
                            ContentCreatorIntegration.configServer.whitelistedUsers.save();
                            ContentCreatorIntegration.channel.sendTo(new PacketPing(false), player);
                        }
                        else
                        {
                            source.getSource().m_288197_(() -> Component.m_237115_("cci.command.userNotWhitelisted"), true);
                        }
                        return 1;
                    }))
            )
            .then(
                    Commands.m_82127_("setBlacklist")
                            .requires(p -> !p.m_81377_().m_129792_() && p.m_6761_(ContentCreatorIntegration.configServer.commandPermissionLevel.get()))
                            .then(Commands.m_82129_("enabled", BoolArgumentType.bool()).executes(source -> {
                                // The flag is saved before the reply, and the reply reads it back
                                // through get(), so it shows the value that was stored.
                                ContentCreatorIntegration.configServer.enableBlacklist.set(BoolArgumentType.getBool(source, "enabled"));
                                ContentCreatorIntegration.configServer.enableBlacklist.save();
                                source.getSource().m_288197_(() -> Component.m_237110_("cci.command.toggleBlacklist", ContentCreatorIntegration.configServer.enableBlacklist.get()), true);
                                return 1;
                            }))
            )
        );
    }
}
