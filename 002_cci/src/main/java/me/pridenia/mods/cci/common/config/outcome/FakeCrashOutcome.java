/*
 * Imitates a crash on the client without ending the game. crashType 1 blocks the calling thread
 * for a time worked out from crashDuration. crashType 2 replaces the current screen with
 * MemoryErrorScreen, which goes back to the previous screen once m_86600_ has run more than
 * crashDuration times. Any other type does nothing beyond the log line and returns false.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class FakeCrashOutcome extends Outcome
{
    public String crashType;
    public String crashDuration;

    public FakeCrashOutcome()
    {
        type = "fakeCrash";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        ContentCreatorIntegration.logger.info(LogType.EVENT, "We are intentionally (fake) crashing the game!");

        // crashDuration defaults to 100 when unset. Both values go through variable substitution
        // before Event.getAsInt.
        int crashType = Event.getAsInt(Event.replaceStringWithVariables(this.crashType, args));
        int crashDuration = 100;

        if(this.crashDuration != null)
        {
            crashDuration = Event.getAsInt(Event.replaceStringWithVariables(this.crashDuration, args));
        }

        switch(crashType)
        {
            case 1:
            {
                try
                {
                    // The duration is counted in twentieths of a second, so 100 gives 100 * 1000 /
                    // 20 = 5000 ms. The multiplication is done in long, so large durations do not
                    // overflow int. An interrupt ends the sleep early, and the method still
                    // returns true.
                    Thread.sleep(crashDuration * 1000L / 20);
                }
                catch(InterruptedException ignored){}
                return true;
            }
            case 2:
            {
                openOOMScreen(crashDuration);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return crashType != null && !crashType.isEmpty();
    }

    /**
     * The current f_91080_ is handed to the new screen as lastScreen, so the screen can switch
     * back to it later.
     */
    @OnlyIn(Dist.CLIENT)
    public void openOOMScreen(int duration)
    {
        Minecraft.m_91087_().m_91152_(new MemoryErrorScreen(Minecraft.m_91087_().f_91080_, duration));
    }

    /**
     * A client screen titled "Out of memory!" that draws a wrapped message and two buttons. It
     * counts its own m_86600_ calls so that it can return to lastScreen.
     */
    @OnlyIn(Dist.CLIENT)
    public static class MemoryErrorScreen extends Screen {
        public Screen lastScreen;
        public int duration;
        public int currentDuration;

        /**
         * The label starts as MultiLineLabel.f_94331_ and is rebuilt in m_7856_ from the
         * outOfMemory.message key.
         */
        private MultiLineLabel message = MultiLineLabel.f_94331_;

        public MemoryErrorScreen(Screen lastScreen, int duration)
        {
            super(Component.m_237113_("Out of memory!"));
            this.lastScreen = lastScreen;
            this.duration = duration;
        }

        protected void m_7856_()
        {
            // Both button handlers are empty lambdas, so clicking changes nothing, and the screen
            // leaves only through the counter in m_86600_. Positions come from f_96543_ and
            // f_96544_, for example 155 left of centre and a quarter down plus 132.
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.toTitle"), (button) -> {}).m_252987_(this.f_96543_ / 2 - 155, this.f_96544_ / 4 + 120 + 12, 150, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("menu.quit"), (button) -> {}).m_252987_(this.f_96543_ / 2 - 155 + 160, this.f_96544_ / 4 + 120 + 12, 150, 20).m_253136_());
            this.message = MultiLineLabel.m_94341_(this.f_96547_, Component.m_237115_("outOfMemory.message"), 295);
        }

        @Override
        public void m_86600_()
        {
            super.m_86600_();

            // currentDuration starts at 0, so with a duration of 100 the switch back happens on
            // the 101st call.
            currentDuration++;
            if(currentDuration > duration)
            {
                this.f_96541_.m_91152_(lastScreen);
            }
        }

        public boolean m_6913_()
        {
            return false;
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
        {
            // Calls m_280039_ first, then draws the title centred at a quarter of f_96544_ minus
            // 40, then the message, and then lets super draw the widgets.
            this.m_280039_(graphics);
            graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 4 - 60 + 20, 16777215);
            this.message.m_6508_(graphics, this.f_96543_ / 2 - 145, this.f_96544_ / 4, 9, 10526880);
            super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        }
    }
}
