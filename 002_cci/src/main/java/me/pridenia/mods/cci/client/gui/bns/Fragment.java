/*
 * Gives windows, views and elements one shared tree. Each node's box is held in the public left,
 * top, width and height fields. children() supplies its subtree: elements by default, and
 * subclasses may replace it. init, tick and render walk the tree from the top down. Hit-testing
 * and focus are recursive too: a click on a node sets its focused child, so the chain of focused
 * links from the top leads to the node that gets keys and drags.
 */
package me.pridenia.mods.cci.client.gui.bns;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;

/**
 * Common base of windows, views and elements: a box in screen coordinates holding children.
 * Clicks go to the first child under the mouse, which becomes the focused child; keys, typed
 * characters, drags and releases go to the focused child.
 */
public abstract class Fragment implements GuiEventListener
{
    public int left, top, width, height;
    public Constraint constraint;
    /**
     * A supplier rather than a value, so a subclass can make the border follow live state; Window
     * ties it to the workspace's style.
     */
    public Supplier<Integer> borderSize = () -> 1;
    public ArrayList<Element<?>> elements = new ArrayList<>();
    public String tooltip;
    /**
     * The child that gets drags, releases, keys and characters; while it is null those handlers
     * all return false.
     */
    protected Fragment focused;
    /**
     * This node's own focus flag, set by its parent, separate from the focused child above.
     */
    private boolean isFocused;

    public abstract Workspace getWorkspace();

    public List<? extends Fragment> children()
    {
        return elements;
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getRight()
    {
        return left + width;
    }

    public int getBottom()
    {
        return top + height;
    }

    public int getBorderSize()
    {
        return borderSize.get();
    }

    /**
     * The right edge of everything drawn inside, which may pass the box's own edge.
     */
    public int contentRight()
    {
        // Recurses through the whole subtree: for a box whose right edge is 100 with a child whose
        // content reaches 130, the result is 130.
        int right = getRight();
        for(Fragment child : children())
        {
            right = Math.max(right, child.contentRight());
        }
        return right;
    }

    /**
     * Places each child by its constraint, in order, then lays it out.
     */
    public void init()
    {
        // Loops over a copy, so a child's init may add or remove children without a
        // concurrent-modification error; the constraint is applied before the child's init so its
        // own children are laid out from its final box.
        for(Fragment child : new ArrayList<>(children()))
        {
            if(child.constraint != null)
            {
                child.constraint.apply();
            }
            child.init();
        }
    }

    public void tick()
    {
        // Also loops over a copy, so a tick may change the child list.
        new ArrayList<>(children()).forEach(Fragment::tick);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        // Draws in list order, so later children are painted over earlier ones.
        children().forEach(child -> child.render(graphics, mouseX, mouseY, partialTicks));
    }

    public static Font font()
    {
        return Minecraft.m_91087_().f_91062_;
    }

    /**
     * Earlier children win, so a later one can sit over an earlier one as its face.
     */
    public Fragment childAt(double mouseX, double mouseY)
    {
        for(Fragment child : children())
        {
            if(child.m_5953_(mouseX, mouseY))
            {
                return child;
            }
        }
        return null;
    }

    public boolean m_5953_(double mouseX, double mouseY)
    {
        // Half-open box: with left 10 and width 20, x from 10 to 29 is inside and 30 is not.
        return mouseX >= left && mouseX < getRight() && mouseY >= top && mouseY < getBottom();
    }

    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        Fragment child = childAt(mouseX, mouseY);
        // Focus changes even when the click hits no child; null clears the old focus.
        m_7522_(child);
        return child != null && child.m_6375_(mouseX, mouseY, button);
    }

    public boolean m_6348_(double mouseX, double mouseY, int button)
    {
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        return focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta)
    {
        // Scrolling goes to the child under the mouse, not to the focused one.
        Fragment child = childAt(mouseX, mouseY);
        return child != null && child.m_6050_(mouseX, mouseY, delta);
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers)
    {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    public Fragment m_7222_()
    {
        return focused;
    }

    public void m_7522_(Fragment fragment)
    {
        // The old child is unfocused only when focus moves to something else, so focusing the same
        // child twice leaves its flag set.
        if(focused != null && focused != fragment)
        {
            focused.m_93692_(false);
        }
        focused = fragment;
        if(fragment != null)
        {
            fragment.m_93692_(true);
        }
    }

    public void m_93692_(boolean focused)
    {
        // The parameter hides the field of the same name; only this node's own flag is written.
        isFocused = focused;
    }

    public boolean m_93696_()
    {
        return isFocused;
    }
}
