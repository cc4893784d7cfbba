package me.pridenia.mods.cci.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A toast with a coloured title and an optional subtitle, shown for five seconds.
 */
@OnlyIn(Dist.CLIENT)
public class Toast implements net.minecraft.client.gui.components.toasts.Toast
{
    public final Component title;
    public final int titleColour;
    @Nullable
    public final Component subtitle;
    public final int subtitleColour;
    /**
     * Row of the vanilla toast texture drawn as background, e.g. 0 for the advancement frame and 2
     * for the system one.
     */
    public final int texture;

    public Toast(Component title, int titleColour, @Nullable Component subtitle, int subtitleColour, int texture)
    {
        this.title = title;
        this.titleColour = titleColour;
        this.subtitle = subtitle;
        this.subtitleColour = subtitleColour;
        this.texture = texture;
    }

    @Override
    public Visibility m_7172_(GuiGraphics graphics, ToastComponent toastGui, long timeSinceLastVisible)
    {
        // Each texture row is 32 pixels high and 160 wide, the toast's size: texture 2 reads from
        // v = 64.
        graphics.m_280218_(f_94893_, 0, 0, 0, texture * 32, 160, 32);
        Font font = toastGui.m_94929_().f_91062_;
        // Without a subtitle the title sits in the middle of the toast.
        if(subtitle == null)
        {
            graphics.m_280614_(font, title, 18, 12, titleColour, false);
        }
        else
        {
            // Two lines at y 7 and 18 share the 32-pixel height that a lone title at y 12 sits in
            // the middle of.
            graphics.m_280614_(font, title, 18, 7, titleColour, false);
            graphics.m_280614_(font, subtitle, 18, 18, subtitleColour, false);
        }
        // The time is in milliseconds, so 5000 is the five seconds of the class comment.
        return timeSinceLastVisible >= 5000L ? Visibility.HIDE : Visibility.SHOW;
    }
}
