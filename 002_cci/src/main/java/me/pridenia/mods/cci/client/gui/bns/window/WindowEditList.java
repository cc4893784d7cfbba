/*
 * Builds a non-docking window whose scroll view holds one text field per starting value, with a
 * "+" button at the bottom left and a done button at the bottom right. Adding a field realigns the
 * rows and moves focus onto the new field, so typing can start at once. On done the window is
 * removed first, then onDone gets the fields' texts in row order, trimmed, with blank ones
 * dropped: fields holding " a ", "" and "b" give a and b.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;

/**
 * Edits a list of strings, one field each; "+" adds a field. Done closes it and hands over the
 * trimmed entries, leaving out the emptied ones.
 */
public class WindowEditList extends Window<Workspace>
{
    public WindowEditList(Workspace parent, String title, List<String> values, Consumer<List<String>> onDone)
    {
        super(parent);
        disableDockingEntirely();

        View<WindowEditList> view = new View<>(this, title);
        ElementScrollView rows = ElementScrollView.withBar(view, 28, new ElementScrollView(view));
        values.forEach(value -> rows.addElement(new ElementTextField(rows, value)));

        ElementButton<Fragment> add = new ElementButton<>(view, "+", button -> {
            ElementTextField field = new ElementTextField(rows, "");
            rows.addElement(field);
            rows.alignItems();
            // Focus is passed down in two steps, first to the rows inside the view, then to the
            // new field inside the rows.
            view.m_7522_(rows);
            rows.m_7522_(field);
        });
        add.setSize(20, 20).setConstraint(new Constraint(add).left(view, Type.LEFT, 3).bottom(view, Type.BOTTOM, 3));

        ElementButton<Fragment> done = new ElementButton<>(view, "gui.done", button -> {
            parent.removeWindow(this);
            onDone.accept(rows.elements.stream().map(field -> ((ElementTextField)field).text.trim()).filter(s -> !s.isEmpty()).collect(Collectors.toList()));
        });
        done.setSize(60, 20).setConstraint(new Constraint(done).right(view, Type.RIGHT, 3).bottom(view, Type.BOTTOM, 3));

        Collections.addAll(view.elements, add, done);
        setView(view);
    }
}
