package me.pridenia.mods.cci.client.command;

import com.mojang.brigadier.CommandDispatcher;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class CCIClientCommand
{
    /**
     * Registers the client's /cci. Both "/cci" and "/cci edit" ask for the config editor, which
     * the next client tick opens, after the chat screen that ran the command has closed.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        dispatcher.register(Commands.m_82127_("cci")
            .executes(source -> openEditor())
            .then(
                Commands.m_82127_("edit")
                    .executes(source -> openEditor())
            )
        );
    }

    private static int openEditor()
    {
        // Setting the flag twice before that tick has the same effect as once.
        ContentCreatorIntegration.eventHandlerClient.showGuiEditConfig = true;
        // Brigadier reads 1 as one successful execution.
        return 1;
    }
}
