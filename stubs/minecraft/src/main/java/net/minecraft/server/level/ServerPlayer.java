// Stand-in for Minecraft's server-side player; what it is shown also reaches this process's client player of the same id, as a system chat message.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** getServer */
    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    /** createCommandSourceStack */
    @Override
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, (ServerLevel) level(), server.getProfilePermissions(m_36316_()), server);
    }

    public boolean acceptsSuccess() {
        return level().m_46469_().m_46207_(GameRules.f_46144_);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        super.displayClientMessage(message, actionBar);
        // Minecraft sends the message as a packet over the player's connection; this stub hands it
        // straight to the local client player with the same UUID.
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            mc.execute(() -> {
                if (mc.f_91074_ != null && mc.f_91074_.getUUID().equals(getUUID())) {
                    mc.f_91074_.f_108617_.handleSystemChat(message, actionBar);
                }
            });
        }
    }
}
