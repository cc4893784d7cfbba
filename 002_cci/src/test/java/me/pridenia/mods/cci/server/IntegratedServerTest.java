/*
 * Runs outcomes that need the server while the local player hosts an integrated server. Two extra
 * commands are registered before the game starts, and one configuration with three event types is
 * loaded. Tests add players through join and raise events through trigger. They then check the
 * thread a command ran on, captured command feedback, the ping each joining client gets, and the
 * outcome packets queued for other players' clients in SimpleChannel.OTHER_CLIENTS. The "send"
 * test sets the server whitelist, which stays in effect for any test that runs after it.
 */
package me.pridenia.mods.cci.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;
import me.pridenia.mods.cci.common.network.packet.PacketPing;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The local player hosts an integrated server: the login ping, and outcomes triggered on the
 * client that the server runs or hands to another player.
 */
public class IntegratedServerTest
{
    /**
     * Volatile because the command writes it on the server thread and the test thread reads it.
     */
    private static volatile String markerThread;

    /**
     * The listeners must be on the bus before startInGame, so the commands are there when the
     * server registers its commands.
     */
    @BeforeAll
    static void start() throws Exception
    {
        // Another mod's server command, for the command outcome to run.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class, e -> e.getDispatcher().register(Commands.m_82127_("marker").executes(c -> {
            // Records which thread ran the command, so the test can see the outcome ran on the
            // server.
            markerThread = Thread.currentThread().getName();
            return 1;
        })));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class, e -> e.getDispatcher().register(Commands.m_82127_("answer").executes(c -> {
            // Sends "the answer" back to the command source as feedback.
            c.getSource().m_288197_(() -> Component.m_237113_("the answer"), false);
            return 1;
        })));
        CciHost.startInGame();
        // The second "feedback" outcome targets the absent player Nobody, so a system message
        // follows the captured feedback.
        Files.writeString(CciHost.cciDir().resolve("default/server.json"), """
            {"configs": [{"types": {
              "command": [{"outcomes": [{"type": "command", "command": "/marker"}]}],
              "feedback": [{"outcomes": [{"type": "command", "command": "/answer", "executeAsSelf": true, "handleFeedback": "answer"},
                {"type": "cciSendToPlayer", "player": "Nobody", "outcome": {"type": "null"}}]}],
              "send": [{"outcomes": [{"type": "cciSendToPlayer", "player": "$target", "outcome": {"type": "chat", "message": "hello from $user"}}]}]
            }}]}""");
        CCIApi.getApiImpl().readConfigurationFile("server");
    }

    private static ServerPlayer join(String name)
    {
        // Built on the calling thread, but only added to the player list on the server thread.
        ServerPlayer player = new ServerPlayer(CciExample.server, CciExample.server.overworld(), new GameProfile(UUID.randomUUID(), name));
        CciExample.onServer(() -> CciExample.server.m_6846_().placeNewPlayer(player));
        return player;
    }

    private static void trigger(String type, String target)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("user", "Fan");
        args.put("target", target);
        CCIApi.getApiImpl().triggerEvent(new GenericEvent("server", null, type, UUID.randomUUID().toString(), args));
        // An empty server task and a client tick, so server work and the chat it sends are done
        // before the test checks anything.
        CciExample.onServer(() -> {});
        CciExample.minecraft.runTick();
    }

    @Test
    void joiningPlayersGetThePing()
    {
        // The host's own client is told that the server can run outcomes.
        assertTrue(ContentCreatorIntegration.eventHandlerClient.canDoServerOutcomes);
        ServerPlayer guest = join("Guest");
        // The guest's client got exactly one ping, and in it canDoServerOutcomes is false.
        assertEquals(List.of(false), SimpleChannel.OTHER_CLIENTS.get(guest.getUUID()).stream().filter(p -> p instanceof PacketPing).map(p -> ((PacketPing)p).canDoServerOutcomes).toList());
    }

    @Test
    void commandOutcomeRunsOnTheServer()
    {
        trigger("command", null);
        // The command ran on the thread named "Server thread", not on the client or test thread.
        assertEquals("Server thread", markerThread);

        // One listener catches the feedback; the next system message still shows.
        trigger("feedback", null);
        // One more tick, for the feedback handling to finish before the variable is read.
        CciExample.minecraft.runTick();
        // handleFeedback stored the command's output in the global variable "answer".
        assertEquals("the answer", EventHandler.GLOBAL_VARIABLES.get("answer"));
        assertEquals("Player Nobody was not found.", CciExample.minecraft.f_91074_.shownMessages.get(CciExample.minecraft.f_91074_.shownMessages.size() - 1).getString());
    }

    @Test
    void sendToPlayerReachesTheOtherPlayer()
    {
        ServerPlayer viewer = join("Viewer");
        join("Stranger");
        // Only Viewer may receive outcomes; Stranger is online but not listed.
        ContentCreatorIntegration.configServer.whitelistedUsers.set(List.of("Viewer"));
        trigger("send", "Viewer");
        // The packets held for Viewer's client, received here, run the outcome with its args.
        SimpleChannel.OTHER_CLIENTS.get(viewer.getUUID()).stream().filter(p -> p instanceof PacketOutcome).forEach(p -> ((PacketOutcome)p).handle(new NetworkEvent.Context(null, Runnable::run)));
        trigger("send", "Stranger");
        trigger("send", "Nobody");
        List<String> shown = CciExample.minecraft.f_91074_.shownMessages.stream().map(Component::getString).toList();
        // All three lines show on the host's client: the outcome Viewer ran, and the two refusals
        // for Stranger and Nobody.
        assertTrue(shown.containsAll(List.of("hello from Fan", "Stranger is not whitelisted to receive outcomes.", "Player Nobody was not found.")), shown.toString());
    }
}
