/*
 * Builds the help popup shown over the configs workspace: a scrollable block of help text above a
 * bottom row of buttons. The window wraps one ViewHelp, and its constructor creates every element
 * and positions it through constraints tied to the view or to sibling elements. The buttons close
 * this window, open the statistics window or a notice that stats are off, switch to the first-run
 * setup workspace, turn on debug mode, or pass the documentation address to the platform utility.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import com.google.common.base.Splitter;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.firstrun.WorkspaceFirstRun;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;

public class WindowHelp extends Window<WorkspaceConfigs>
{

    /**
     * Takes the configs workspace as parent; the view reads it back through parentFragment.parent
     * when it opens follow-up popups.
     */
    public WindowHelp(WorkspaceConfigs parent)
    {
        super(parent);
        setView(new ViewHelp(this));

        this.disableDockingEntirely();
    }

    public static class ViewHelp extends View<WindowHelp>
    {

        public ViewHelp(@Nonnull WindowHelp parent)
        {
            super(parent, "cci.gui.toolbar.help");

            int padding = 3;

            // The bar and the scroll view both stop 40 pixels above the bottom. The buttons sit 10
            // from the bottom and are 20 high, so they reach 30 up, leaving a 10-pixel gap.
            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            sv.setConstraint(new Constraint(sv)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 40)
                    .right(this, Constraint.Property.Type.RIGHT, padding));
            this.elements.add(sv);

            // The scroll view's right edge is tied to the bar's left edge, so the text area
            // narrows by exactly the bar's width; the bar has to exist first for this reference.
            ElementScrollView list = new ElementScrollView(this).setScrollVertical(sv);
            list.setConstraint(new Constraint(list)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 40)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .right(sv, Constraint.Property.Type.LEFT, 0)
                    .top(this, Constraint.Property.Type.TOP, padding));
            this.elements.add(list);

            ElementTextWrapper helpText = new ElementTextWrapper(list);
            helpText.setConstraint(Constraint.sizeOnly(helpText));
            list.addElement(helpText);

            // The translated help entry is split into one string per line; Guava's splitter keeps
            // empty pieces, so blank lines in the translation stay blank.
            helpText.setText(Splitter.on("\n").splitToList(I18n.m_118938_("cci.gui.help.info")));

            ElementButton<?> button = new ElementButton<>(this, I18n.m_118938_("gui.ok"), btn -> this.getWorkspace().removeWindow(parent));
            button.setSize(60, 20);
            button.setConstraint(new Constraint(button)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10));
            this.elements.add(button);

            ElementButton<?> buttonStats = new ElementButton<>(this, "cci.gui.help.stats", btn -> {
                // The config is read on each click, not when the view is built, so changing the
                // setting takes effect without reopening help.
                if(!ContentCreatorIntegration.configClient.stats.get())
                {
                    // The help window's workspace becomes the parent of the popup.
                    WindowPopup.popup(this.parentFragment.parent, 0.3, 110, w -> {},
                            I18n.m_118938_("cci.gui.stats.statsDisabled"));
                }
                else
                {
                    // The statistics window builds its rows in its constructor, so it shows the
                    // stats recorded at this click; init runs only after the window is opened in
                    // the centre.
                    WindowStatistics window = new WindowStatistics(this.parentFragment.parent);
                    this.getWorkspace().openWindowInCenter(window, 0.5, 0.7, true);
                    window.init();
                }
            });
            // The left-side buttons chain left to right, each 80 wide with 10-pixel gaps. From the
            // view's left edge, stats spans 10 to 90, setup 100 to 180, debug 190 to 270 and docs
            // 280 to 360.
            buttonStats.setSize(80, 20);
            buttonStats.setConstraint(new Constraint(buttonStats)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .left(this, Constraint.Property.Type.LEFT, 10));
            this.elements.add(buttonStats);

            // Builds a new first-run workspace from a client field read at click time, not when
            // the view is built, and hands it to the client.
            ElementButton<?> buttonSetup = new ElementButton<>(this, "cci.firstRun.setup.name", btn -> Minecraft.m_91087_().m_91152_(new WorkspaceFirstRun(Minecraft.m_91087_().f_91080_)));
            buttonSetup.setSize(80, 20);
            buttonSetup.setConstraint(new Constraint(buttonSetup)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .left(buttonStats, Constraint.Property.Type.RIGHT, 10));
            this.elements.add(buttonSetup);

            ElementButton<?> buttonDebug = new ElementButton<>(this, "cci.gui.help.debug", btn -> {
                ContentCreatorIntegration.logger.info(LogType.DEBUG, "Enabling Debug Mode");
                ContentCreatorIntegration.eventHandlerClient.debugMode = true;
                ArrayList<String> stringArray = new ArrayList<>(Splitter.on("\n").splitToList(I18n.m_118938_("cci.command.debug.info")));
                // The lines are copied into an array to pass as the popup's trailing message
                // arguments; this overload takes a title before the callback, unlike the stats
                // popup.
                String[] strings = stringArray.toArray(new String[stringArray.size()]);
                WindowPopup.popup(this.getWorkspace(), 0.8, 160, I18n.m_118938_("cci.command.debug.on"),
                        w -> {}, strings);
            });
            buttonDebug.setSize(80, 20);
            buttonDebug.setConstraint(new Constraint(buttonDebug)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .left(buttonSetup, Constraint.Property.Type.RIGHT, 10));
            this.elements.add(buttonDebug);

            ElementButton<?> buttonDocs = new ElementButton<>(this, "cci.gui.help.docs", btn -> {
                Util.m_137581_().m_137646_("https://docs.example/");
            });
            buttonDocs.setSize(80, 20);
            buttonDocs.setConstraint(new Constraint(buttonDocs)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .left(buttonDebug, Constraint.Property.Type.RIGHT, 10));
            this.elements.add(buttonDocs);
        }

    }
}
