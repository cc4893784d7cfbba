/*
 * Checks game hooks that are read from the profile's gamehooks.json when the game starts. The file
 * must exist before CciExample.start, so the setup builds a temporary game directory and writes it
 * first. Its four listeners cover an accessor chain on a client event, a disabled duplicate, an
 * unknown event class and a server-side login hook. Each test makes the game raise an event and
 * then inspects the chat lines the client showed.
 */
package me.pridenia.mods.cci.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Game hooks from the profile's gamehooks.json, there before the game starts.
 */
public class GameHooksTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // A fresh temporary directory per run keeps configuration from other runs out of the test.
        Path dir = Files.createTempDirectory("cci-hooks");
        Path profile = Files.createDirectories(dir.resolve("config/contentcreatorintegration/default"));
        // "twice" calls concat on "said" with "said" as its argument, so "hi" becomes "hihi". The
        // disabled listener and the no.such.Event listener each have a message containing "hook",
        // which the first test checks never appears.
        Files.writeString(profile.resolve("gamehooks.json"), """
            {"listeners": [
              {"className": "net.minecraftforge.client.event.ClientChatReceivedEvent",
               "accessors": [{"name": "said", "object": "event", "function": "getMessage.getString"},
                             {"name": "twice", "object": "said", "function": "concat", "params": [{"argToPull": "said"}]}],
               "events": [{"outcomes": [{"type": "chat", "message": "heard $twice"}]}]},
              {"className": "net.minecraftforge.client.event.ClientChatReceivedEvent", "disabled": true,
               "events": [{"outcomes": [{"type": "chat", "message": "disabled hook"}]}]},
              {"className": "no.such.Event", "events": [{"outcomes": [{"type": "chat", "message": "unknown hook"}]}]},
              {"className": "net.minecraftforge.event.entity.player.PlayerEvent$PlayerLoggedInEvent", "serverSide": true,
               "accessors": [{"name": "hp", "function": "m_21223_"}],
               "events": [{"outcomes": [{"type": "chat", "message": "joined at $hp"}]}]}
            ]}""");
        CciExample.start(dir);
        // Points CciHost at the same directory the game was started in.
        CciHost.gameDir = dir;
        CciHost.startInGame();
    }

    private static List<String> shown()
    {
        // An empty server task and a client tick, so messages from server work reach
        // shownMessages.
        CciExample.onServer(() -> {});
        CciExample.minecraft.runTick();
        return CciExample.minecraft.f_91074_.shownMessages.stream().map(Component::getString).toList();
    }

    @Test
    void clientHookReadsItsArgsThroughAccessors()
    {
        // Sent on the server thread, so the client receives it as a chat message and the chat
        // listener fires.
        CciExample.onServer(() -> CciExample.serverPlayer.m_5661_(Component.m_237113_("hi"), false));
        List<String> shown = shown();
        assertTrue(shown.contains("heard hihi"), shown.toString());
        // Exactly one "heard" line: the disabled copy of the same listener did not fire as well.
        assertEquals(1, shown.stream().filter(s -> s.startsWith("heard")).count(), shown.toString());
        assertTrue(shown.stream().noneMatch(s -> s.contains("hook")), shown.toString());
    }

    @Test
    void serverSideHookFiresAfterLogin()
    {
        // Placing a new player on the server thread fires the login event that the serverSide
        // listener handles.
        CciExample.onServer(() -> CciExample.server.m_6846_().placeNewPlayer(new ServerPlayer(CciExample.server, CciExample.server.overworld(), new GameProfile(UUID.randomUUID(), "Viewer"))));
        List<String> shown = shown();
        // The hp accessor has no object, so it is read from the event's player; its value prints
        // as 20.0.
        assertTrue(shown.contains("joined at 20.0"), shown.toString());
    }
}
