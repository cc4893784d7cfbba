/*
 * Builds, entirely in its constructor, a popup with a text field pre-filled with the given text
 * and a Done button. The field's enter responder is the only path that closes the window and
 * passes the text on.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;

/**
 * Asks for one line of text. Done or Enter closes it and hands the text to the callback.
 */
public class WindowEditString extends Window<Workspace>
{
    public WindowEditString(Workspace parent, String text, Consumer<String> callback)
    {
        super(parent);
        disableDockingEntirely();

        View<WindowEditString> view = new View<>(this, "");
        ElementTextField field = new ElementTextField(view, text);
        field.setConstraint(new Constraint(field).left(view, Type.LEFT, 3).right(view, Type.RIGHT, 3).top(view, Type.TOP, 3));
        field.enterResponder = () -> {
            // The window is removed before the callback gets the text, so the callback runs with
            // the popup already gone.
            parent.removeWindow(this);
            callback.accept(field.text);
        };
        // Done runs the field's own enter responder, so clicking and pressing Enter close the
        // popup and deliver the text the same way.
        ElementButton<Fragment> done = new ElementButton<>(view, "gui.done", button -> field.enterResponder.run());
        done.setSize(60, 20).setConstraint(new Constraint(done).right(view, Type.RIGHT, 3).bottom(view, Type.BOTTOM, 3));
        view.elements.add(field);
        view.elements.add(done);
        view.m_7522_(field);
        setView(view);
    }
}
