/*
 * Gives parts inside views a parent link, an id for lookup and chainable setters for size,
 * tooltip, constraint and border, each setter returning the element. The workspace is found by
 * walking up through parents, so every element needs a non-null parent whose chain reaches a view.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;

/**
 * Something inside a view, or inside another element, placed by its constraint.
 */
public class Element<P extends Fragment> extends Fragment
{
    public P parentFragment;
    public String id;

    public Element(P parent)
    {
        this.parentFragment = parent;
    }

    @Override
    public Workspace getWorkspace()
    {
        return parentFragment.getWorkspace();
    }

    public Element<P> setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        return this;
    }

    public Element<P> setId(String id)
    {
        this.id = id;
        return this;
    }

    public Element<P> setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
        return this;
    }

    public Element<P> setConstraint(Constraint constraint)
    {
        this.constraint = constraint;
        return this;
    }

    public Element<P> setBorderSize(int size)
    {
        // The border is stored as a supplier that always returns the given size.
        this.borderSize = () -> size;
        return this;
    }

    /**
     * The element's constraint, made empty if it has none yet.
     */
    public Constraint constraints()
    {
        // Created lazily, so callers can add ties without checking for null first.
        if(constraint == null)
        {
            constraint = new Constraint(this);
        }
        return constraint;
    }

    public void addElement(Element<?> element)
    {
        elements.add(element);
    }
}
