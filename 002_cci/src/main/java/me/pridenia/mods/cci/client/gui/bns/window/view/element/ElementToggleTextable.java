package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * A button with an on and an off text; it starts off, and its callback decides the state.
 */
public class ElementToggleTextable<P extends Fragment> extends ElementButton<P>
{
    /**
     * Nothing in this class changes toggleState or the shown text after construction.
     */
    public boolean toggleState;
    public String onString, offString;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ElementToggleTextable(P parent, String tooltip, String offString, String onString, Consumer<ElementToggleTextable<P>> callback)
    {
        // The off text is shown first.
        super(parent, offString, (Consumer)callback);
        this.offString = offString;
        this.onString = onString;
        setTooltip(tooltip);
    }
}
