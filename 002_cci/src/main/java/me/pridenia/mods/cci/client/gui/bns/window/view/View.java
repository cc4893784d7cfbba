package me.pridenia.mods.cci.client.gui.bns.window.view;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;

import net.minecraft.client.gui.Font;

/**
 * The contents of a window: its elements, laid out inside the window's borders, and the title the
 * window shows (a translation key or plain text).
 */
public class View<W extends Window<?>> extends Fragment
{
    public W parentFragment;
    public String title;

    public View(@Nonnull W parent, String title)
    {
        this.parentFragment = parent;
        this.title = title;
    }

    @Override
    public Workspace getWorkspace()
    {
        // A view's workspace is the workspace its window belongs to.
        return parentFragment.parent;
    }

    /**
     * Searches the direct elements only and returns the first match; elements without an id never
     * match, and a null id throws.
     */
    public Element<?> getById(String id)
    {
        for(Element<?> element : elements)
        {
            if(id.equals(element.id))
            {
                return element;
            }
        }
        return null;
    }

    public Font getFontRenderer()
    {
        return font();
    }
}
