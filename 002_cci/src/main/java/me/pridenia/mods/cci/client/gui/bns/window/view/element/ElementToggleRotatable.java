package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * A toggle whose constructor also takes a rotation; the value is not stored.
 */
public class ElementToggleRotatable<P extends Fragment> extends ElementToggle<P>
{
    /**
     * The rotation is not drawn; layout and clicks ignore it too.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ElementToggleRotatable(P parent, String text, int rotation, Consumer<ElementToggleRotatable<P>> callback)
    {
        super(parent, text, (Consumer)callback);
    }
}
