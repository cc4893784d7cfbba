// Stand-in for Minecraft's client connection: chat and commands reach this process's integrated server, and client commands (RegisterClientCommandsEvent) run on the client first.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientPacketListener {
    /** What the player sent: chat as typed, commands with their "/". */
    public final List<String> sent = new CopyOnWriteArrayList<>();
    private final LocalPlayer player;
    private CommandDispatcher<CommandSourceStack> clientCommands;

    public ClientPacketListener(LocalPlayer player) {
        this.player = player;
    }

    /** sendChat: every player of the integrated server sees it. */
    public void m_246175_(String message) {
        sent.add(message);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            Component chat = Component.m_237110_("chat.type.text", player.m_36316_().getName(), message);
            // This hands the message straight to the integrated server's players; Minecraft's
            // client sends a chat packet over its connection instead.
            server.m_18689_(() -> server.m_6846_().getPlayers().forEach(p -> p.m_5661_(chat, false)));
        }
    }

    /** sendCommand */
    public void m_246623_(String command) {
        sent.add("/" + command);
        if (clientCommands == null) {
            clientCommands = new CommandDispatcher<>();
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        }
        String name = command.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(name) != null) {
            try {
                clientCommands.execute(command, new CommandSourceStack(player, null, 0, null));
                return;
            } catch (CommandSyntaxException e) {
                // not a client command after all: the server gets it
            }
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            server.m_18689_(() -> {
                ServerPlayer serverPlayer = server.m_6846_().m_11259_(player.getUUID());
                if (serverPlayer != null) {
                    server.m_129892_().m_230957_(serverPlayer.m_20203_(), command);
                }
            });
        }
    }

    /** A system message from the server: Forge's chat event may cancel it, otherwise the player sees it. */
    public void handleSystemChat(Component message, boolean overlay) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(message, true);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            player.displayClientMessage(event.getMessage(), overlay);
        }
    }
}
