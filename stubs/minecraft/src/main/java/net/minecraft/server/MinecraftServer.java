// Stand-in for Minecraft's server: one level, its players and commands; work handed to execute runs on its own "Server thread". A singleplayer profile makes it an integrated server.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    /** What was sent to the server console (command feedback with no player). */
    public final List<Component> consoleMessages = new CopyOnWriteArrayList<>();
    private final GameProfile singleplayerProfile;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;
    private final ExecutorService executor;
    private volatile Thread serverThread;

    /** Starts the server: it becomes ServerLifecycleHooks' current server and its commands are registered. */
    public MinecraftServer(GameProfile singleplayerProfile) {
        this.singleplayerProfile = singleplayerProfile;
        executor = Executors.newSingleThreadExecutor(r -> {
            serverThread = new Thread(r, "Server thread");
            serverThread.setDaemon(true);
            return serverThread;
        });
        ServerLifecycleHooks.handleServerAboutToStart(this);
        commands = new Commands();
    }

    /**
     * waitForServer is ignored here; Minecraft's halt(true) waits for the server thread to finish.
     */
    public void halt(boolean waitForServer) {
        executor.shutdown();
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** execute: runs now on the server thread, otherwise queues the work there. */
    public void m_18689_(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** isSingleplayer */
    public boolean m_129792_() {
        return singleplayerProfile != null;
    }

    /** getSingleplayerProfile */
    public GameProfile m_236731_() {
        return singleplayerProfile;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the console, at permission level 4. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(null, overworld, 4, this);
    }

    public int getProfilePermissions(GameProfile profile) {
        // Any op gets level 4 here; Minecraft uses the level stored on the op entry.
        if (playerList.isOp(profile) || singleplayerProfile != null && singleplayerProfile.getName().equalsIgnoreCase(profile.getName())) {
            return 4;
        }
        return m_129792_() && playerList.f_11209_ ? 4 : 0;
    }
}
