/*
 * Wraps one view in a box of its workspace. init sizes the view to fill the area inside the border
 * and below the title bar. resize places the window either by its dock constraint or centred at
 * the stored size. A mouse press picks a drag mode from where it lands, and later drags move or
 * resize the window by that mode. On release the window may be docked into the workspace's dock
 * when it is near a screen edge, and the mode is cleared. The public flags switch each of these
 * behaviours on or off.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;

/**
 * A box in a workspace showing one view under an optional title bar. The title bar drags a
 * floating window, and dropping it near a screen edge docks it there; the right and bottom
 * borders resize it.
 */
public class Window<M extends Workspace> extends Fragment
{
    /**
     * Pixels kept above the view for the title when hasTitle is set.
     */
    public static final int TITLE_HEIGHT = 12;

    public M parent;
    public View<?> currentView;
    public boolean docking = true, bringToFront = true, drag = true, dragResize = true, hasTitle = true, greyout;
    /**
     * Null while floating; Dock.add sets it to the side the window is docked to.
     */
    public Type docked;
    /**
     * At most 1 means a share of the screen, above 1 means pixels; a drag-resize overwrites them
     * with pixels.
     */
    public double centerWidth, centerHeight;
    /**
     * dragX and dragY hold where the press landed relative to the top-left corner, so a move keeps
     * that point under the mouse.
     */
    private int dragging, dragX, dragY; // 1 moving, or 2 and 4 resizing the width and the height

    public Window(M parent)
    {
        this.parent = parent;
        // Read each time it is needed, so a style change takes effect at once: 4 in the
        // Minecraft-like style, otherwise 3.
        this.borderSize = () -> this.parent.minecraftStyle > 0 ? 4 : 3;
    }

    @Override
    public Workspace getWorkspace()
    {
        return parent;
    }

    public void setView(View<?> view)
    {
        currentView = view;
        // The view also becomes the focused child, so keys reach it before any click.
        focused = view;
    }

    public View<?> getCurrentView()
    {
        return currentView;
    }

    @Override
    public List<? extends Fragment> children()
    {
        // Only the current view is a child; the inherited elements list is not laid out, drawn or
        // hit.
        return currentView == null ? List.of() : List.of(currentView);
    }

    public void size(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void disableDockingEntirely()
    {
        docking = false;
    }

    public void disableBringToFront()
    {
        bringToFront = false;
    }

    public void disableDrag()
    {
        drag = false;
    }

    public void disableDragResize()
    {
        dragResize = false;
    }

    public void disableTitle()
    {
        hasTitle = false;
    }

    /**
     * Docked windows follow their constraint, centred ones are centred again at their asked size.
     */
    public void resize(Minecraft minecraft, int width, int height)
    {
        if(constraint != null)
        {
            constraint.apply();
        }
        else if(centerWidth > 0)
        {
            // On a 400 by 300 screen, a width of 0.5 and a height of 200 give a 200 by 200 window
            // at left 100, top 50.
            this.width = (int)(centerWidth <= 1 ? centerWidth * width : centerWidth);
            this.height = (int)(centerHeight <= 1 ? centerHeight * height : centerHeight);
            left = (width - this.width) / 2;
            top = (height - this.height) / 2;
        }
        // Runs in every case, so the view fits the window even when the window's own box is left
        // unchanged.
        init();
    }

    @Override
    public void init()
    {
        if(currentView != null)
        {
            // With a border of 3, a title and a 200 by 100 window at (10, 20), the view goes to
            // (13, 35) and is 194 by 82.
            int border = getBorderSize();
            int title = hasTitle ? TITLE_HEIGHT : 0;
            currentView.left = left + border;
            currentView.top = top + border + title;
            currentView.width = width - border * 2;
            currentView.height = height - border * 2 - title;
        }
        // Then applies the view's constraint, if it has one, and lays the view out in turn.
        super.init();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        // A light grey fill in the Minecraft-like style, otherwise nearly opaque dark grey.
        graphics.m_280509_(left, top, getRight(), getBottom(), parent.minecraftStyle > 0 ? 0xFFC6C6C6 : 0xE0101010);
        if(hasTitle && currentView != null)
        {
            // The view's title is a translation key, drawn 2 pixels below the top border.
            graphics.m_280488_(font(), I18n.m_118938_(currentView.title), left + getBorderSize(), top + getBorderSize() + 2, 0xFFFFFF);
        }
        super.render(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        int border = getBorderSize();
        dragX = (int)mouseX - left;
        dragY = (int)mouseY - top;
        boolean resize = button == 0 && dragResize;
        // Bit 2 marks a press on the right border strip and bit 4 one on the bottom strip, so a
        // corner gives 6; with a border of 3 and a right edge of 210, x from 207 to 209 counts.
        dragging = (resize && mouseX >= getRight() - border ? 2 : 0) | (resize && mouseY >= getBottom() - border ? 4 : 0);
        // A move needs the left button on the title bar of a floating window that allows dragging;
        // a press on a border takes priority over the title.
        if(dragging == 0 && button == 0 && drag && docked == null && hasTitle && mouseY < top + border + TITLE_HEIGHT)
        {
            dragging = 1;
        }
        // the view stays focused, so keys still reach it after a click on the title or border
        return dragging != 0 || currentView != null && currentView.m_5953_(mouseX, mouseY) && currentView.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        if(dragging == 1)
        {
            // Subtracting the stored offset keeps the grab point under the mouse, and init moves
            // the view with the window.
            left = (int)mouseX - this.dragX;
            top = (int)mouseY - this.dragY;
            init();
            return true;
        }
        if(dragging != 0)
        {
            // Width and height never go below 40 and 30, even when the mouse passes the opposite
            // edge.
            width = (dragging & 2) != 0 ? Math.max(40, (int)mouseX - left) : width;
            height = (dragging & 4) != 0 ? Math.max(30, (int)mouseY - top) : height;
            // Thanks to those minimums the stored size is always above 1, so a later resize reads
            // it as pixels and keeps it.
            centerWidth = width;
            centerHeight = height;
            if(docked != null)
            {
                // A docked window's size shifts its docked neighbours, so the whole workspace is
                // laid out again.
                parent.layout();
            }
            else
            {
                init();
            }
            return true;
        }
        // Without a drag mode the drag goes to the focused view.
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button)
    {
        if(dragging == 1 && docking)
        {
            int border = ContentCreatorIntegration.configClient.guiDockBorder.get();
            // Tests left, right, top and bottom in that order, so a drop in a corner docks to the
            // left or right side; with guiDockBorder 10, a drop at x 5 gives LEFT.
            Type side = mouseX < border ? Type.LEFT : mouseX >= parent.f_96543_ - border ? Type.RIGHT : mouseY < border ? Type.TOP : mouseY >= parent.f_96544_ - border ? Type.BOTTOM : null;
            // On a disabled side, or away from the edges, the window simply stays where it was
            // dropped.
            if(side != null && !parent.getDock().disabled.contains(side))
            {
                parent.addToDock(this, side);
                // Lays everything out again so the new constraint takes effect at once.
                parent.layout();
            }
        }
        boolean wasDragging = dragging != 0;
        // The mode is cleared before returning, so the next drag starts from a fresh press; a
        // release that ends a move or resize does not reach the view.
        dragging = 0;
        return wasDragging || super.m_6348_(mouseX, mouseY, button);
    }
}
