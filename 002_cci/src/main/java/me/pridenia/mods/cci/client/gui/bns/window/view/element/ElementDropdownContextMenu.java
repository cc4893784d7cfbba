package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.List;
import java.util.function.BiConsumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * A context menu showing a text, opened by a left click as well.
 */
public class ElementDropdownContextMenu<T> extends ElementContextMenu
{
    /**
     * The text is shown on the button, and a left click opens the menu as a right one does.
     */
    public ElementDropdownContextMenu(Fragment parent, String text, List<T> objects, BiConsumer<ElementContextMenu, ElementList.Item<?>> handler)
    {
        super(parent, objects, handler);
        this.text = text;
        lmbTriggers();
    }
}
