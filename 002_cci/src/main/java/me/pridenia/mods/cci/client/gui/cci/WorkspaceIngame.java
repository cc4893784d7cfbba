/*
 * Builds one undockable window whose contents depend on the outcome's type: a scrolling column
 * with the text after variable substitution, a prefilled field for inputs, and a row of buttons at
 * the bottom right. Each button, and Enter in the field, goes to finish, which records the input
 * into the shared args map, closes the screen and then starts the chosen follow-up outcome when
 * there is one.
 */
package me.pridenia.mods.cci.client.gui.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.outcome.InputOutcome;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.config.outcome.PopupOutcome;
import me.pridenia.mods.cci.common.config.outcome.PromptOutcome;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * The in-game screen of a popup, prompt or input outcome: its text with variables filled in, an
 * input field for an input, and a button for each follow-up outcome. A button returns to the
 * previous screen, then runs its outcome with the same args; an input first stores the typed
 * text in args under variableInput.
 */
public class WorkspaceIngame extends Workspace
{
    public Outcome outcome;
    public Player player;
    /**
     * Variable values shared with the follow-up outcome; finish writes into this same map.
     */
    public HashMap<String, Object> args;

    public WorkspaceIngame(Screen lastScreen, Outcome outcome, Player player, HashMap<String, Object> args)
    {
        super(lastScreen, Component.m_237113_(ContentCreatorIntegration.MOD_NAME), ContentCreatorIntegration.configClient.guiMinecraftStyle.get());
        this.outcome = outcome;
        this.player = player;
        this.args = args;
    }

    @Override
    protected void m_7856_()
    {
        // Builds the window only while none exists, so later calls of m_7856_ reuse it instead of
        // stacking another.
        if(windows.isEmpty())
        {
            Window<WorkspaceIngame> window = new Window<>(this);
            window.disableDockingEntirely();
            View<Window<WorkspaceIngame>> view = new View<>(window, "");
            // 28 pixels stay free below the scroll view: the 20-pixel buttons sit 3 pixels above
            // the bottom edge, leaving a 5-pixel gap.
            ElementScrollView scroll = ElementScrollView.withBar(view, 28, new ElementScrollView(view));

            String text;
            String[] labels;
            Outcome[] next;
            ElementTextField field;
            if(outcome instanceof PromptOutcome prompt)
            {
                text = prompt.text;
                // A missing override falls back to the key "gui.yes" or "gui.no"; yes comes first
                // in the array, so it ends up rightmost.
                labels = new String[] { prompt.yesOverride == null ? "gui.yes" : prompt.yesOverride, prompt.noOverride == null ? "gui.no" : prompt.noOverride };
                next = new Outcome[] { prompt.yesOutcome, prompt.noOutcome };
                field = null;
            }
            else if(outcome instanceof InputOutcome input)
            {
                text = input.text;
                labels = new String[] { "gui.done" };
                next = new Outcome[] { input.postInputOutcome };
                // The default input has its variables filled from args before it is shown.
                field = new ElementTextField(scroll, Event.replaceStringWithVariables(input.defaultInput, args));
                field.enterResponder = () -> finish(next[0], field);
            }
            else
            {
                // Any outcome that is neither a prompt nor an input is cast to PopupOutcome here.
                text = ((PopupOutcome)outcome).text;
                labels = new String[] { "gui.ok" };
                next = new Outcome[] { ((PopupOutcome)outcome).postOkOutcome };
                field = null;
            }

            scroll.addElement(new ElementTextWrapper(scroll).setText(Event.replaceStringWithVariables(text, args)));
            if(field != null)
            {
                scroll.addElement(field);
                // Passes scroll to the view's m_7522_ and the field to scroll's, so the chain from
                // the view leads to the field.
                view.m_7522_(scroll);
                scroll.m_7522_(field);
            }

            // buttons line up leftwards from the bottom right corner
            Fragment previous = view;
            for(int i = 0; i < labels.length; i++)
            {
                // next[i] is copied into a local because a lambda cannot capture the changing i.
                Outcome then = next[i];
                ElementButton<Fragment> button = new ElementButton<>(view, Event.replaceStringWithVariables(labels[i], args), b -> finish(then, field));
                // The first button is placed 3 pixels in from the view's right edge, each later
                // one 3 pixels left of the button before it.
                button.setSize(60, 20).setConstraint(new Constraint(button).right(previous, previous == view ? Type.RIGHT : Type.LEFT, 3).bottom(view, Type.BOTTOM, 3));
                view.elements.add(button);
                previous = button;
            }

            window.setView(view);
            openWindowInCenter(window, 0.6D, 0.5D, false);
        }
        super.m_7856_();
    }

    private void finish(Outcome then, ElementTextField field)
    {
        if(field != null)
        {
            // The typed text is stored before closing, so the follow-up outcome finds it in args
            // under the input's variable name.
            args.put(((InputOutcome)outcome).variableInput, field.text);
        }
        // Closes first, then triggers; a null follow-up only closes the screen.
        m_7379_();
        if(then != null)
        {
            then.doTriggerOrWait(player, args);
        }
    }
}
