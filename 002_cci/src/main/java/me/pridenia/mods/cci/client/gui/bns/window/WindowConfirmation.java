/*
 * Turns the popup's single OK into a Yes/No pair: the inherited OK button, relabelled, and Enter
 * go through the popup callback, which here wraps yes, while the added No button and Escape go
 * through cancel, which runs no. Each path removes the window before its callback runs.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;

/**
 * A question with Yes and No. Yes and Enter run yes, No and Escape run no; both close it first.
 */
public class WindowConfirmation extends WindowPopup
{
    /**
     * Run by cancel with this window, after the window has been removed.
     */
    public Consumer<WindowConfirmation> no;

    public WindowConfirmation(Workspace parent, String title, String text, Consumer<WindowConfirmation> yes, Consumer<WindowConfirmation> no)
    {
        super(parent, title, window -> yes.accept((WindowConfirmation)window), text);
        this.no = no;
        ok.text = "gui.yes";
        ElementButton<Fragment> button = new ElementButton<>(currentView, "gui.no", b -> cancel());
        // Tied 3 pixels left of OK's left edge; with its width of 60, its own left edge lands 63
        // pixels left of OK's.
        button.setSize(60, 20).setConstraint(new Constraint(button).right(ok, Type.LEFT, 3).bottom(currentView, Type.BOTTOM, 3));
        currentView.elements.add(button);
    }

    public static void popup(Workspace parent, double width, double height, String title, String text, Consumer<WindowConfirmation> yes, Consumer<WindowConfirmation> no)
    {
        parent.openWindowInCenter(new WindowConfirmation(parent, title, text, yes, no), width, height, true);
    }

    @Override
    public void cancel()
    {
        parent.removeWindow(this);
        no.accept(this);
    }
}
