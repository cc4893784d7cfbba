/*
 * Lays its children out as one column and keeps its scroll bars sized to that column. alignItems
 * places each child at the view's width, shifted up by the vertical bar's scroll and left by the
 * horizontal one, adds up their heights into contentHeight and keeps the widest reach in
 * contentWidth, then passes both sizes to the bars. init runs this layout, and render draws only
 * the children that overlap the view vertically.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.ArrayList;
import java.util.Collections;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Stacks its children top to bottom across its width, shifted by its scroll bars.
 */
public class ElementScrollView extends Element<Fragment>
{
    /**
     * Either bar may be null; every use checks for that and treats a missing bar as zero scroll.
     */
    public ElementScrollBar<?> scrollVertical, scrollHorizontal;
    public int contentWidth, contentHeight;

    public ElementScrollView(Fragment parent)
    {
        super(parent);
    }

    /**
     * Adds scroll to view with a vertical bar on its right, both filling view down to bottom pixels
     * above its bottom edge.
     */
    public static <S extends ElementScrollView> S withBar(Fragment view, int bottom, S scroll)
    {
        ElementScrollBar<?> bar = new ElementScrollBar<>(view, ElementScrollBar.Orientation.VERTICAL, 0.6F);
        bar.setConstraint(new Constraint(bar).top(view, Type.TOP, 3).bottom(view, Type.BOTTOM, bottom).right(view, Type.RIGHT, 3));
        // The bar sits 3 pixels in from the top and right; the view starts 3 pixels in from the
        // top and left and ends at the bar's left edge.
        scroll.setScrollVertical(bar).setConstraint(new Constraint(scroll).top(view, Type.TOP, 3).bottom(view, Type.BOTTOM, bottom).left(view, Type.LEFT, 3).right(bar, Type.LEFT, 0));
        Collections.addAll(view.elements, bar, scroll);
        return scroll;
    }

    public ElementScrollView setScrollVertical(ElementScrollBar<?> bar)
    {
        scrollVertical = bar;
        bar.target = this;
        return this;
    }

    public ElementScrollView setScrollHorizontal(ElementScrollBar<?> bar)
    {
        scrollHorizontal = bar;
        bar.target = this;
        return this;
    }

    @Override
    public void init()
    {
        alignItems();
    }

    public void alignItems()
    {
        // Scrolling down by s moves the content up by s: with top 50 and scroll 20, the first
        // child starts at 30.
        int start = top - (scrollVertical == null ? 0 : scrollVertical.scroll);
        int y = start;
        contentWidth = width;
        // Loops over a copy of children(), so a child's init that changes that list does not
        // disturb this pass.
        for(Fragment child : new ArrayList<>(children()))
        {
            child.left = left - (scrollHorizontal == null ? 0 : scrollHorizontal.scroll);
            child.top = y;
            child.width = width;
            // init runs only after left, top and width are set, because a child such as a text
            // wrapper sets its height from its width; y then advances by that height.
            child.init();
            y += child.height;
            // contentWidth starts at the view's width and only grows, measured from the child's
            // left edge.
            contentWidth = Math.max(contentWidth, child.contentRight() - child.left);
        }
        // Children of heights 10 and 14 starting at 30 leave y at 54, so contentHeight is 24
        // whatever the scroll.
        contentHeight = y - start;
        updateScrollBarSizes();
    }

    public void updateScrollBarSizes()
    {
        if(scrollVertical != null)
        {
            scrollVertical.setSizes(contentHeight, height);
        }
        if(scrollHorizontal != null)
        {
            scrollHorizontal.setSizes(contentWidth, width);
        }
    }

    @Override
    public int contentRight()
    {
        // Reports only its own right edge, so content scrolled inside does not widen an enclosing
        // view's contentWidth.
        return getRight();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta)
    {
        // Only the vertical bar receives m_6050_; with no vertical bar the event is reported
        // unhandled.
        return scrollVertical != null && scrollVertical.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        for(Fragment child : children())
        {
            // Skips children wholly outside the vertical span; a child whose bottom equals this
            // view's top is skipped.
            if(child.getBottom() > top && child.top < getBottom())
            {
                child.render(graphics, mouseX, mouseY, partialTicks);
            }
        }
    }
}
