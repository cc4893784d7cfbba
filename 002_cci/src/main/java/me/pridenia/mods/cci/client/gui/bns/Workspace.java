/*
 * Hosts the windows of a screen. The windows list is both the draw order and the hit order: docked
 * windows are kept at its front and floating ones after them. Dock is a Window the size of the
 * screen whose edges, together with earlier docked windows, anchor each docked window's
 * constraint. A click is resolved from the top window down and stops at a greyout window; the
 * focused window then gets drags, releases, keys and characters, while scrolling goes to the
 * window under the mouse. Rendering draws windows in list order with a dimming layer before each
 * greyout window, then shows a tooltip once the same fragment has been hovered for the configured
 * number of ticks.
 */
package me.pridenia.mods.cci.client.gui.bns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The screen of Boxes & Stuff. It holds windows, those docked to its edges first, the floating
 * ones after them; the last in the list is on top. A floating window opened with greyout blocks
 * the windows under it.
 */
public class Workspace extends Screen
{
    /**
     * The screen shown again when this one closes.
     */
    public Screen lastScreen;
    /**
     * Any value above 0 switches Window to the Minecraft-like look: a border of 4 instead of 3 and
     * a light grey fill.
     */
    public int minecraftStyle;
    /**
     * Index 0 up to the number of docked windows holds the docked ones; the last entry is drawn on
     * top and hit first.
     */
    public final ArrayList<Window<?>> windows = new ArrayList<>();
    /**
     * Not part of windows, so the dock itself is never drawn or hit-tested; it only serves as the
     * edges for constraints.
     */
    private final Dock dock = new Dock(this);
    private Window<?> focused;
    /**
     * The fragment whose tooltip is being timed, and how many ticks it has been under the mouse.
     */
    private Fragment hovered;
    private int hoverTicks;

    public Workspace(Screen lastScreen, Component title, int style)
    {
        super(title);
        this.lastScreen = lastScreen;
        this.minecraftStyle = style;
    }

    public void setMinecraftStyle(int style)
    {
        minecraftStyle = style;
    }

    public Dock getDock()
    {
        return dock;
    }

    public void addToDock(Window<?> window, Type side)
    {
        // Removing the window from both lists first means docking it again never duplicates it.
        windows.remove(window);
        dock.windows.remove(window);
        // After the removal, dock.windows.size() is the first index past the docked block; with
        // two windows already docked the new one goes to index 2.
        windows.add(dock.windows.size(), window);
        dock.add(window, side);
    }

    public <T extends Window<?>> T getByWindowType(Class<T> type)
    {
        // Searches from the bottom of the draw order, so with two windows of the same type the
        // lower one is returned.
        for(Window<?> window : windows)
        {
            if(type.isInstance(window))
            {
                return type.cast(window);
            }
        }
        return null;
    }

    public void removeWindow(Window<?> window)
    {
        windows.remove(window);
        dock.windows.remove(window);
        if(focused == window)
        {
            // Focus falls to the window now on top, or to none if the list is empty.
            focused = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        }
    }

    /**
     * A width or height of at most 1 is a share of the screen, anything larger is in pixels.
     */
    public void openWindowInCenter(Window<?> window, double width, double height, boolean greyout)
    {
        // The asked size is kept so every later resize recomputes it: on a 400-pixel-wide screen a
        // width of 0.5 gives 200 pixels, while 300 stays 300.
        window.centerWidth = width;
        window.centerHeight = height;
        window.greyout = greyout;
        windows.add(window);
        m_7522_(window);
        // Sizes the window at once, so its view is laid out before the first frame.
        window.resize(f_96541_, f_96543_, f_96544_);
    }

    /**
     * Spreads the dock over the screen and fits every window to it.
     */
    public void layout()
    {
        // The dock takes the screen's size so constraints tied to it measure from the screen
        // edges; its left and top stay 0.
        dock.width = f_96543_;
        dock.height = f_96544_;
        // Loops over a copy so a resize may change the list; windows are resized in list order, so
        // docked windows are placed before floating ones.
        new ArrayList<>(windows).forEach(window -> window.resize(f_96541_, f_96543_, f_96544_));
    }

    @Override
    protected void m_7856_()
    {
        // Re-lays out every window whenever the screen initialises, so the layout follows a new
        // screen size.
        layout();
    }

    public Window<?> windowAt(double mouseX, double mouseY)
    {
        // Searches from the top. A greyout window that is not under the mouse ends the search:
        // with [A, B greyout] and the mouse over A only, the result is null, so A cannot be
        // reached.
        for(int i = windows.size() - 1; i >= 0; i--)
        {
            Window<?> window = windows.get(i);
            if(window.m_5953_(mouseX, mouseY))
            {
                return window;
            }
            if(window.greyout)
            {
                return null;
            }
        }
        return null;
    }

    @Override
    public void m_86600_()
    {
        // Loops over a copy so a tick may close windows; hoverTicks counts game ticks, not frames.
        new ArrayList<>(windows).forEach(Window::tick);
        hoverTicks++;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        for(Window<?> window : windows)
        {
            // The half-transparent black layer goes down just before the greyout window, so it
            // dims everything earlier in the list and leaves that window on top.
            if(window.greyout)
            {
                graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x80000000);
            }
            window.render(graphics, mouseX, mouseY, partialTicks);
        }

        // the deepest fragment under the mouse with a tooltip shows it once hovered long enough
        Fragment tip = null;
        // Walks down through childAt from the window under the mouse and keeps the deepest
        // fragment that has a tooltip.
        for(Fragment fragment = windowAt(mouseX, mouseY); fragment != null; fragment = fragment.childAt(mouseX, mouseY))
        {
            if(fragment.tooltip != null)
            {
                tip = fragment;
            }
        }
        // Any change of hovered fragment, including to none, restarts the count, so a tooltip
        // appears only after the same fragment has stayed under the mouse for guiTooltipCooldown
        // ticks.
        if(tip != hovered)
        {
            hovered = tip;
            hoverTicks = 0;
        }
        else if(tip != null && hoverTicks >= ContentCreatorIntegration.configClient.guiTooltipCooldown.get())
        {
            // Each line of the tooltip text becomes its own literal component.
            graphics.m_280666_(Fragment.font(), Arrays.stream(tip.tooltip.split("\n")).<Component>map(Component::m_237113_).collect(Collectors.toList()), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        Window<?> window = windowAt(mouseX, mouseY);
        // Focus is set even to null, so a click on empty space or under a greyout clears it.
        m_7522_(window);
        if(window == null)
        {
            return false;
        }
        // Only a floating window that allows it is moved to the end of the list to be drawn on
        // top; docked windows keep their place so the docked block stays at the front.
        if(window.bringToFront && window.docked == null && windows.remove(window))
        {
            windows.add(window);
        }
        return window.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button)
    {
        // Releases and drags go to the focused window even when the mouse has left it, so a move
        // or resize keeps working past its edges.
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        return focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta)
    {
        // Scrolling goes to the window under the mouse, whichever window has focus.
        Window<?> window = windowAt(mouseX, mouseY);
        return window != null && window.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        // The focused window sees each key first; Escape closes the screen only when no window
        // used it.
        if(focused != null && focused.m_7933_(keyCode, scanCode, modifiers))
        {
            return true;
        }
        if(keyCode == GLFW.GLFW_KEY_ESCAPE)
        {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char c, int modifiers)
    {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    @Override
    public GuiEventListener m_7222_()
    {
        return focused;
    }

    @Override
    public void m_7522_(@Nullable GuiEventListener listener)
    {
        Window<?> old = focused;
        // Anything other than a Window clears focus.
        focused = listener instanceof Window<?> window ? window : null;
        if(old != null && old != focused)
        {
            old.m_93692_(false);
        }
        if(focused != null)
        {
            focused.m_93692_(true);
        }
    }

    @Override
    public void m_7379_()
    {
        // Closing shows the screen that was open before.
        f_96541_.m_91152_(lastScreen);
    }

    /**
     * The screen's edges. Windows docked to a side line up from that edge inwards, the left and
     * right ones between the last top and bottom ones.
     */
    public static class Dock extends Window<Workspace>
    {
        /**
         * Docked windows in the order they were docked; on each side the last one sets the inner
         * edge that the next one lines up against.
         */
        public final ArrayList<Window<?>> windows = new ArrayList<>();
        /**
         * Sides listed here are refused when a dragged window is dropped, but add still accepts
         * them.
         */
        public final EnumSet<Type> disabled = EnumSet.noneOf(Type.class);

        public Dock(Workspace parent)
        {
            super(parent);
        }

        /**
         * Stops the user from docking windows to that side; the code still can.
         */
        public void disableDock(Type side)
        {
            disabled.add(side);
        }

        public void add(Window<?> window, Type side)
        {
            // The same padding is used both from the screen edge and between neighbouring docked
            // windows.
            int padding = ContentCreatorIntegration.configClient.guiDockPadding.get();
            Constraint constraint = new Constraint(window);
            // The side the window docks to is tied first, to the last window on that side or to
            // the dock edge.
            attach(constraint, side, padding);
            if(side == Type.TOP || side == Type.BOTTOM)
            {
                // Top and bottom windows span the full screen width, inset by the padding.
                constraint.left(this, Type.LEFT, padding).right(this, Type.RIGHT, padding);
            }
            else
            {
                // A left or right window is fitted between the last top-docked and the last
                // bottom-docked windows, or the screen edges when there are none.
                attach(constraint, Type.TOP, padding);
                attach(constraint, Type.BOTTOM, padding);
            }
            window.constraint = constraint;
            window.docked = side;
            windows.add(window);
        }

        /**
         * Ties that side of the constraint to the last window docked there, or to the screen edge.
         */
        private void attach(Constraint constraint, Type side, int padding)
        {
            Window<?> last = null;
            for(Window<?> window : windows)
            {
                // Keeps the last match in docking order, so the newest window on that side is
                // chosen.
                last = window.docked == side ? window : last;
            }
            // With no earlier window on that side, the constraint ties to the dock's own edge of
            // that side; otherwise it ties to the earlier window's side two places further on in
            // Type's declaration order, wrapping after four.
            constraint.set(side, last == null ? this : last, last == null ? side : Type.values()[(side.ordinal() + 2) % 4], padding);
        }
    }
}
