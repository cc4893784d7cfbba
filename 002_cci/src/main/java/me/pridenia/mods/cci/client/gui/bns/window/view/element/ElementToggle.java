/*
 * Keeps an on/off flag on a button, flipped by each trigger.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * A button that flips toggleState before running its callback.
 */
public class ElementToggle<P extends Fragment> extends ElementButton<P>
{
    public boolean toggleState;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ElementToggle(P parent, String text, Consumer<ElementToggle<P>> callback)
    {
        super(parent, text, (Consumer)callback);
    }

    public ElementToggle<P> setToggled(boolean toggled)
    {
        toggleState = toggled;
        return this;
    }

    @Override
    public void trigger()
    {
        // Flipped before super.trigger so the callback already sees the new state.
        toggleState = !toggleState;
        super.trigger();
    }
}
