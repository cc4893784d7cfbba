// Stand-in for Minecraft's command source: who runs a command, where, at which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Entity entity;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    /** silent */
    public boolean f_81295_;

    /** The entity is null for the server console. */
    public CommandSourceStack(Entity entity, ServerLevel level, int permissionLevel, MinecraftServer server) {
        this.entity = entity;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        CommandSourceStack copy = new CommandSourceStack(entity, this.level, level, server);
        copy.f_81295_ = f_81295_;
        return copy;
    }

    /** sendSuccess: shown to the source unless silent or its player turned command feedback off. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; Minecraft also tells operators when it is true.
        if (!f_81295_ && !(entity instanceof ServerPlayer player && !player.acceptsSuccess())) {
            send(message.get());
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (!f_81295_) {
            send(message);
        }
    }

    private void send(Component message) {
        if (entity instanceof Player player) {
            player.displayClientMessage(message, false);
        } else if (entity == null && server != null) {
            server.consoleMessages.add(message);
        }
    }
}
