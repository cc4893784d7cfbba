/*
 * A clickable fragment that draws an optional filled background and its text, and hands itself to
 * its callback when triggered, either by a left click or by a call to trigger from code.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;

/**
 * Runs its callback on a left click. The text is a translation key or plain text.
 */
public class ElementButton<P extends Fragment> extends Element<P>
{
    public String text;
    public Consumer<ElementButton<P>> callback;
    public boolean background = true;

    public ElementButton(P parent, String text, Consumer<ElementButton<P>> callback)
    {
        super(parent);
        this.text = text;
        this.callback = callback;
    }

    public ElementButton<P> disableBackground()
    {
        background = false;
        return this;
    }

    public void trigger()
    {
        callback.accept(this);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // Other buttons are left for other handlers; ElementContextMenu replaces this check.
        if(button != 0)
        {
            return false;
        }
        trigger();
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        if(background)
        {
            graphics.m_280509_(left, top, getRight(), getBottom(), 0xFF505050);
        }
        // Text starts 3 pixels in from the left and (height - 8) / 2 below the top, which is 6
        // pixels for a height of 20.
        graphics.m_280488_(font(), I18n.m_118938_(text), left + 3, top + (height - 8) / 2, 0xFFFFFF);
    }
}
