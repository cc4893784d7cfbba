/*
 * Exercises the client-facing outcome and condition types by firing one-event configurations
 * through ConfiguredEvent against the started game. It then inspects the client state each outcome
 * changes: shown and sent chat, toasts, narrator output, key mappings, played sounds, the options
 * file and the current screen. The assertions read the tail of lists that persist across calls, so
 * each check looks only at the newest entries.
 */
package me.pridenia.mods.cci.common.config;

import static me.pridenia.mods.cci.common.config.ConfiguredEvent.fire;
import static me.pridenia.mods.cci.common.config.ConfiguredEvent.met;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.config.outcome.FakeCrashOutcome;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.junit.jupiter.api.Test;

/**
 * The client-side types: chat, toasts, the narrator, key presses, sounds, the game's options and
 * the fake crash screen.
 */
public class ClientTypesTest
{
    @Test
    void screenAndSettingTypes() throws Exception
    {
        CciHost.startInGame();
        Minecraft mc = CciExample.minecraft;
        LocalPlayer local = mc.f_91074_;
        List<Component> shown = local.shownMessages;

        // $user is replaced from the args before the message is shown.
        fire("", "{'type':'chat','message':'hi $user'}", "user", "bob");
        assertEquals("hi bob", shown.get(shown.size() - 1).getString());
        fire("", "{'type':'chat','message':'off','disabled':true}");
        assertEquals("hi bob", shown.get(shown.size() - 1).getString(), "a lone disabled outcome does not run");
        // With sendToServer, ordinary chat is sent as the player and echoed with the player's
        // name. A message starting with / is refused, and a translated notice is shown in its
        // place.
        fire("", "{'type':'chat','message':'gg $user','sendToServer':true},{'type':'chat','message':'/kill','sendToServer':true}", "user", "bob");
        assertEquals(List.of("gg bob"), local.f_108617_.sent, "chat is sent as the player, commands are not");
        List<String> texts = shown.stream().map(Component::getString).toList();
        assertTrue(texts.contains("<Streamer> gg bob"));
        assertTrue(texts.contains(Component.m_237115_("cci.component.ChatMessageOutcome.sendToServer.noCommands").getString()));

        // '#FF0000' becomes 0xFFFF0000 with full alpha, and toastType sets the texture index. The
        // second toast shows the defaults: a yellow title, a white subtitle when '$nothing'
        // resolves to no colour, texture 0, and no subtitle object when none is given.
        fire("", "{'type':'toast','title':'Thanks $user','subtitle':'for $amount','titleColor':'#FF0000','toastType':1},{'type':'toast','title':'plain','subtitleColor':'$nothing'}", "user", "bob", "amount", 5);
        List<?> toasts = mc.m_91300_().toasts;
        Toast thanks = (Toast)toasts.get(toasts.size() - 2);
        assertEquals(List.of("Thanks bob", "for 5", 0xFFFF0000, 0xFFFFFFFF, 1), List.of(thanks.title.getString(), thanks.subtitle.getString(), thanks.titleColour, thanks.subtitleColour, thanks.texture));
        Toast plain = (Toast)toasts.get(toasts.size() - 1);
        assertEquals(List.of(0xFFFFFF00, 0xFFFFFFFF, 0), List.of(plain.titleColour, plain.subtitleColour, plain.texture));
        assertNull(plain.subtitle);

        // After an interrupting message, the narrator's record holds only that message.
        fire("", "{'type':'narrator','message':'one'},{'type':'narrator','message':'two $user','interrupts':true}", "user", "bob");
        assertEquals(List.of("two bob"), mc.m_240477_().f_93313_.said);

        Options options = mc.f_91066_;
        KeyMapping jump = key(options, "key.jump");
        KeyMapping forward = key(options, "key.forward");
        KeyMapping attack = key(options, "key.attack");
        // Keys are pressed three ways: by mapping name, by input name, and by raw input. The
        // assertions show the raw form here reaches the attack mapping.
        fire("", "{'type':'keyPress','keyName':'key.jump','pressed':true},{'type':'keyPress','inputName':'key.keyboard.w','pressed':true},{'type':'keyPress','rawInput':'0, -1, 1, 0'}");
        assertTrue(jump.isDown() && forward.isDown() && attack.isDown());
        // Each pressed mapping's counter reads 1, so each was pressed exactly once.
        assertEquals(List.of(1, 1, 1), List.of(jump.f_90818_, forward.f_90818_, attack.f_90818_));
        // A keyPress without pressed releases the key, as does pressed false.
        fire("", "{'type':'keyPress','keyName':'key.jump'},{'type':'keyPress','inputName':'key.keyboard.w','pressed':false},{'type':'keyPress','rawInput':'0,-1,0,0'}");
        assertFalse(jump.isDown() || forward.isDown() || attack.isDown());
        fire("", "{'type':'keyPress','rawInput':'87,17,1,0'}");
        assertTrue(forward.isDown(), "a raw key with a scan code goes to the keyboard");

        // The sound id is built after substitution, so $name picks the entity sound.
        fire("", "{'type':'sound','sound':'minecraft:entity.$name.pickup','volume':'0.5'}", "name", "experience_orb");
        assertEquals(new SoundEvent(new ResourceLocation("minecraft:entity.experience_orb.pickup")), local.m_9236_().playedSounds.get(local.m_9236_().playedSounds.size() - 1));

        // The game's saved options file is read and rewritten, and the options reloaded.
        options.m_92169_();
        // The condition compares against the saved options, where guiScale is not yet 3.
        assertFalse(met("{'type':'gameSettings','key':'guiScale','value':'3'}"));
        // The outcome writes guiScale:3 to the options file and reloads the options, so both the
        // live value and the file change.
        fire("", "{'type':'gameSettings','key':'guiScale','value':'$scale'}", "scale", 3);
        assertEquals(3, options.m_231928_().m_231551_());
        assertTrue(Files.readAllLines(options.f_92110_.toPath()).contains("guiScale:3"));
        assertTrue(met("{'type':'gameSettings','key':'guiScale','value':'3'}"));
        assertFalse(met("{'type':'gameSettings','key':'noSuchKey','value':'3'}"));

        // The fake out-of-memory screen stays for its duration in ticks, then the game returns.
        fire("", "{'type':'fakeCrash','crashType':'2','crashDuration':'3'}");
        // crashDuration counts ticks: the screen survives two ticks and is gone after the third.
        assertInstanceOf(FakeCrashOutcome.MemoryErrorScreen.class, mc.f_91080_);
        mc.runTick();
        mc.runTick();
        assertInstanceOf(FakeCrashOutcome.MemoryErrorScreen.class, mc.f_91080_);
        mc.runTick();
        assertNull(mc.f_91080_);
    }

    /**
     * Finds a key mapping by its name, and throws an AssertionError naming the key when none
     * matches.
     */
    private static KeyMapping key(Options options, String name)
    {
        for (KeyMapping key : options.f_92059_)
        {
            if (key.m_90860_().equals(name))
            {
                return key;
            }
        }
        throw new AssertionError(name);
    }
}
