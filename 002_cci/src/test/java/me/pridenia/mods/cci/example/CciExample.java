package me.pridenia.mods.cci.example;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Plays the host's part for Content Creator Integration: loads the mod on the client as Forge
 * would, lets a player join an integrated server, then reads chat lines and commands from standard
 * input and prints what the player is shown.
 */
public class CciExample
{
    /**
     * These are set by start and join and shared by every test in the run.
     */
    public static Minecraft minecraft;
    public static MinecraftServer server;
    public static ServerPlayer serverPlayer;

    /** Loads the mod with its config folder under gameDir, up to the end of loading on the title screen. */
    public static void start(Path gameDir)
    {
        FMLPaths.loadAbsolutePaths(gameDir);
        minecraft = new Minecraft(gameDir.toFile(), new User("Streamer"));
        // The overlay stays up through loading. It is removed only after the load complete event
        // and one tick.
        minecraft.setOverlay(new Overlay());
        new ContentCreatorIntegration();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // As Forge 47 loads mods: the configs first, then the setup events.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        minecraft.m_91152_(null);
        modBus.post(new FMLLoadCompleteEvent());
        // One tick runs with the overlay and one without, so the title screen is reached.
        minecraft.runTick();
        minecraft.setOverlay(null);
        minecraft.runTick();
    }

    /** The local player enters a level and joins the integrated server it hosts. */
    public static void join()
    {
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Streamer");
        // The server and the local player use the same profile, so both sides see the same UUID
        // and the name "Streamer".
        server = new MinecraftServer(profile);
        serverPlayer = new ServerPlayer(server, server.overworld(), profile);
        ClientLevel level = new ClientLevel();
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = new LocalPlayer(level, profile);
        minecraft.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.f_91074_));
        // The player must be placed on the server thread; onServer waits until it is done.
        onServer(() -> server.m_6846_().placeNewPlayer(serverPlayer));
        minecraft.runTick();
    }

    /** Runs work on the server thread and waits for it. */
    public static void onServer(Runnable work)
    {
        // The latch is counted down only after the work. If the work throws, the caller keeps
        // waiting.
        CountDownLatch done = new CountDownLatch(1);
        server.m_18689_(() -> {
            work.run();
            done.countDown();
        });
        try
        {
            done.await();
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early, and the thread's interrupt flag is set again.
            Thread.currentThread().interrupt();
        }
    }

    /** A typed line: a "/" line runs as a command, client commands first, anything else is chat. */
    public static void type(String line)
    {
        if (line.startsWith("/"))
        {
            // The leading "/" is stripped before the command is sent.
            minecraft.f_91074_.f_108617_.m_246623_(line.substring(1));
        }
        else
        {
            minecraft.f_91074_.f_108617_.m_246175_(line);
        }
        // An empty server task is run and waited for, so the server has taken its turn before the
        // client tick.
        onServer(() -> {});
        minecraft.runTick();
    }

    public static void main(String[] args) throws Exception
    {
        // The game folder is the first argument, or else "run" under the working directory.
        start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        join();
        Shown shown = new Shown();
        shown.print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
        {
            type(line);
            // Twenty ticks follow each line, so outcomes with a short delay can show before
            // printing.
            for (int i = 0; i < 20; i++)
            {
                minecraft.runTick();
            }
            shown.print();
        }
        // The server is stopped before the process exits.
        server.halt(false);
        System.exit(0);
    }

    /** Prints what is new among the player's messages, toasts and screen since the last call. */
    private static class Shown
    {
        /**
         * This counts the messages already printed and assumes the list only grows.
         */
        int messages;
        final Set<Toast> toasts = new HashSet<>();
        Screen screen;

        void print()
        {
            // What the server shows the player reaches the local player too.
            List<Component> shown = minecraft.f_91074_.shownMessages;
            shown.subList(messages, shown.size()).forEach(message -> System.out.println("[chat] " + message.getString()));
            messages = shown.size();
            // Hidden toasts leave the list, so each toast is remembered rather than counted.
            for (Object listed : minecraft.m_91300_().toasts)
            {
                if (listed instanceof Toast toast && toasts.add(toast))
                {
                    System.out.println("[toast] " + toast.title.getString() + (toast.subtitle == null ? "" : ": " + toast.subtitle.getString()));
                }
            }
            // The screen is compared by identity, so a new screen of the same kind is printed
            // again.
            if (minecraft.f_91080_ != screen)
            {
                screen = minecraft.f_91080_;
                System.out.println("[screen] " + (screen == null ? "none" : screen.m_96636_().getString()));
            }
        }
    }
}
