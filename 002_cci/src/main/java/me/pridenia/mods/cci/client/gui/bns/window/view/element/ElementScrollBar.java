/*
 * Keeps one axis's scroll offset for a scroll view, clamped between 0 and content minus visible,
 * and tells the target view to realign its items whenever the offset changes. Clicks, drags and
 * wheel turns all go through scrollTo, and render draws a thumb sized to the visible share.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Holds how far a scroll view is scrolled, in pixels, on one axis. Clicking or dragging along the
 * bar jumps there; the wheel moves scrollSpeed times 20 pixels a notch.
 */
public class ElementScrollBar<P extends Fragment> extends Element<P>
{
    public final Orientation orientation;
    public float scrollSpeed;
    public int scroll, content, visible;
    public ElementScrollView target;

    public ElementScrollBar(P parent, Orientation orientation, float scrollSpeed)
    {
        super(parent);
        this.orientation = orientation;
        this.scrollSpeed = scrollSpeed;
        setSize(8, 8);
    }

    public void setSizes(int content, int visible)
    {
        this.content = content;
        this.visible = visible;
        // Re-clamps the current offset, so shrinking the content pulls the scroll back into range.
        scrollTo(scroll);
    }

    /**
     * Clamps to the content and realigns the scrolled view when the offset changes.
     */
    public void scrollTo(int value)
    {
        // When the content fits in visible, the upper bound is at most 0 and the offset becomes 0.
        value = Math.max(0, Math.min(value, content - visible));
        if(value != scroll)
        {
            scroll = value;
            if(target != null)
            {
                target.alignItems();
            }
        }
    }

    private void jump(double mouseX, double mouseY)
    {
        double share = orientation == Orientation.VERTICAL ? (mouseY - top) / Math.max(1, height) : (mouseX - left) / Math.max(1, width);
        // Centres the visible part on the clicked point: on a 100-tall bar clicked 50 down, with
        // content 400 and visible 100, the offset is 0.5 × 400 − 50 = 150.
        scrollTo((int)(share * content - visible / 2D));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        jump(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        jump(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta)
    {
        // A positive delta scrolls back toward the start; a delta of 1 at speed 1 moves 20 pixels.
        scrollTo(scroll - (int)(delta * scrollSpeed * 20));
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        if(content > visible)
        {
            boolean vertical = orientation == Orientation.VERTICAL;
            int length = vertical ? height : width;
            // Integer division: length 100, scroll 150, content 400 and visible 100 give a thumb
            // from 37 to 62.
            int start = length * scroll / content, end = length * (scroll + visible) / content;
            graphics.m_280509_(vertical ? left : left + start, vertical ? top + start : top, vertical ? getRight() : left + end, vertical ? top + end : getBottom(), 0xFF808080);
        }
    }

    public enum Orientation
    {
        VERTICAL, HORIZONTAL
    }
}
