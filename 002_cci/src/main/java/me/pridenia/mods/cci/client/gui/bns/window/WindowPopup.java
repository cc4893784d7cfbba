/*
 * Shows text in a scrolling area inside a non-docking window, with one button at the bottom right,
 * and reports the close through a callback. The button and Enter end in close, and Escape ends in
 * cancel, which here just calls close, so a subclass can give Escape its own outcome by overriding
 * cancel alone, as WindowConfirmation does.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;

import org.lwjgl.glfw.GLFW;

/**
 * A message with an OK button. OK, Enter and Escape close it and run the callback.
 */
public class WindowPopup extends Window<Workspace>
{
    public Consumer<WindowPopup> callback;
    /**
     * Public: WindowConfirmation relabels it and anchors its No button to this button's left edge.
     */
    public ElementButton<Fragment> ok;

    public WindowPopup(Workspace parent, String title, Consumer<WindowPopup> callback, String... text)
    {
        super(parent);
        this.callback = callback;
        disableDockingEntirely();

        View<WindowPopup> view = new View<>(this, title);
        ElementScrollView scroll = ElementScrollView.withBar(view, 28, new ElementScrollView(view));
        // All text arguments become one block, one argument per line.
        scroll.addElement(new ElementTextWrapper(scroll).setText(String.join("\n", text)));
        ok = new ElementButton<>(view, "gui.ok", button -> close());
        ok.setSize(60, 20).setConstraint(new Constraint(ok).right(view, Type.RIGHT, 3).bottom(view, Type.BOTTOM, 3));
        view.elements.add(ok);
        setView(view);
    }

    public static void popup(Workspace parent, double width, double height, Consumer<WindowPopup> callback, String... text)
    {
        popup(parent, width, height, "", callback, text);
    }

    public static void popup(Workspace parent, double width, double height, String title, Consumer<WindowPopup> callback, String... text)
    {
        parent.openWindowInCenter(new WindowPopup(parent, title, callback, text), width, height, true);
    }

    /**
     * The window is removed before the callback runs, so a callback that opens another window does
     * so with this one already gone.
     */
    public void close()
    {
        parent.removeWindow(this);
        callback.accept(this);
    }

    public void cancel()
    {
        close();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        // The contents get the key first; only keys they leave unused can close the window.
        if(super.m_7933_(keyCode, scanCode, modifiers))
        {
            return true;
        }
        if(keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
        {
            close();
            return true;
        }
        if(keyCode == GLFW.GLFW_KEY_ESCAPE)
        {
            cancel();
            return true;
        }
        return false;
    }
}
