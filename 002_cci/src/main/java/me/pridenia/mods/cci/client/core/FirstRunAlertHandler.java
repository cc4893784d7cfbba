/*
 * Adds a small "CCI" button to the title screen while the firstRun client config is set, and the
 * first time it does so queues a toast about it. The button starts 24 pixels left of the button
 * with translation key fml.menu.mods, or at a fixed offset from the screen centre, and slides left
 * until it overlaps no widget. The FirstRunToast stays shown while the title screen is open; when
 * the player leaves it, firstRun is cleared and saved, so neither the button nor the toast appears
 * again.
 */
package me.pridenia.mods.cci.client.core;

import java.awt.Rectangle;

import javax.annotation.Nullable;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.cci.firstrun.WorkspaceFirstRun;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FirstRunAlertHandler
{
    /**
     * The button is added on every Init.Post of a title screen, but this flag keeps the toast to
     * one per handler instance.
     */
    public boolean injected = false;

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onInitGuiPost(ScreenEvent.Init.Post event)
    {
        if(ContentCreatorIntegration.configClient.firstRun.get() && event.getScreen() instanceof TitleScreen)
        {
            int offsetX = 0;
            int offsetY = 0;
            // Fallback position used when no mods button is found: 124 pixels left of centre, and
            // one quarter of the height plus 96, minus 2.
            int btnX = event.getScreen().f_96543_ / 2 - 124 + offsetX;
            int btnY = event.getScreen().f_96544_ / 4 + 48 + 48 + offsetY - 2;

            for(int i = 0; i < event.getListenersList().size(); i++)
            {
                GuiEventListener widget = event.getListenersList().get(i);
                if(widget instanceof Button button)
                {
                    if(button.m_6035_().m_214077_() instanceof TranslatableContents && ((TranslatableContents)button.m_6035_().m_214077_()).m_237508_().equals("fml.menu.mods"))
                    {
                        // A 20-pixel button plus a 4-pixel gap puts it immediately left of the
                        // mods button on the same row.
                        btnX = button.m_252754_() - 24;
                        btnY = button.m_252907_();
                        break;
                    }
                }
            }

            // move left until the button overlaps nothing, wrapping up a row when off-screen
            while(true)
            {
                if(btnX < 0)
                {
                    // After a wrap the search restarts from the fixed position, not from the mods
                    // button, and without the -2. Rows are tried at offsetY 0, -24 and -48; a
                    // further wrap gives up and places the button at (0,0).
                    if(offsetY <= -48)
                    {
                        btnX = 0;
                        btnY = 0;
                        break;
                    }

                    offsetX = 0;
                    offsetY -= 24;
                    btnX = event.getScreen().f_96543_ / 2 - 124 + offsetX;
                    btnY = event.getScreen().f_96544_ / 4 + 48 + 48 + offsetY;
                }

                Rectangle btn = new Rectangle(btnX, btnY, 20, 20);

                boolean intersects = false;
                for(int i = 0; i < event.getListenersList().size(); i++)
                {
                    GuiEventListener el = event.getListenersList().get(i);
                    if(el instanceof AbstractWidget button)
                    {
                        if(!intersects)
                        {
                            // Only AbstractWidget bounds count, and once an overlap is found the
                            // remaining widgets are not tested.
                            intersects = btn.intersects(new Rectangle(button.m_252754_(), button.m_252907_(), button.m_5711_(), button.m_93694_()));
                        }
                    }
                }
                if(!intersects) break;

                btnX -= 24;
            }

            // Clicking opens WorkspaceFirstRun with the current screen as its parent.
            event.addListener(Button.m_253074_(Component.m_237113_("CCI"), button -> Minecraft.m_91087_().m_91152_(new WorkspaceFirstRun(Minecraft.m_91087_().f_91080_))).m_252987_(btnX, btnY, 20, 20).m_253136_());

            if(injected)
            {
                return;
            }
            injected = true;

            if(ContentCreatorIntegration.configClient.enableInformationToasts.get())
            {
                final Component title = Component.m_237115_("cci.firstRun.toast.title");
                // Posted to the executor; addOrQueueToast holds the toast back until postInit is
                // set.
                Minecraft.m_91087_().execute(() -> ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new FirstRunToast(title,  0xFFFFFF00, Component.m_237115_("cci.firstRun.toast.subtitle"), 0xFFFFFFFF, 2)));
            }
        }
    }

    public static class FirstRunToast extends Toast
    {
        public boolean onMainMenu = true;

        public FirstRunToast(Component titleComponent, int clr, @Nullable Component subtitleComponent, int subClr, int texture)
        {
            super(titleComponent, clr, subtitleComponent, subClr, texture);
        }

        @Override
        public Visibility m_7172_(GuiGraphics graphics, ToastComponent toastGui, long timeSinceLastVisible)
        {
            // The base visibility is still computed every frame, but while the title screen is
            // open the result is forced to SHOW.
            Visibility visibility = super.m_7172_(graphics, toastGui, timeSinceLastVisible);
            boolean stillOnMenu = toastGui.m_94929_().f_91080_ instanceof TitleScreen;
            // Runs on the frame the player leaves the title screen. A "later" toast appears unless
            // the new screen is WorkspaceFirstRun, and in both cases firstRun is set to false and
            // saved.
            if(onMainMenu && !stillOnMenu)
            {
                if(!(toastGui.m_94929_().f_91080_ instanceof WorkspaceFirstRun))
                {
                    EventHandler.triggerToast(Component.m_237115_("cci.firstRun.toast.later.title"), Component.m_237115_("cci.firstRun.toast.later.subtitle"));
                }
                ContentCreatorIntegration.configClient.firstRun.set(false);
                ContentCreatorIntegration.configClient.firstRun.save();
            }
            // Refreshed every frame, so returning to the title screen and leaving it again repeats
            // the block above.
            onMainMenu = stillOnMenu;
            return stillOnMenu ? Visibility.SHOW : visibility;
        }
    }
}
