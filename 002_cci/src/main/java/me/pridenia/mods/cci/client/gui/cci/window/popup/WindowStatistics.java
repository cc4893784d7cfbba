/*
 * Shows a popup listing the event statistics held in EventHandler.stats, one line per entry, with
 * a blank spacer each time the layer changes, then a footer and OK and reset buttons. The view's
 * constructor builds the rows once from the shared stats, so events recorded later don't appear
 * until the window is opened again. Reset clears the shared stats and swaps this window for a
 * confirmation popup.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.Statistics;

import net.minecraft.client.resources.language.I18n;

public class WindowStatistics extends Window<WorkspaceConfigs>
{

    public WindowStatistics(WorkspaceConfigs parent)
    {
        super(parent);
        setView(new ViewStatistics(this));

        this.disableDockingEntirely();
    }

    public static class ViewStatistics extends View<WindowStatistics>
    {

        public ViewStatistics(@Nonnull WindowStatistics parent)
        {
            super(parent, "cci.gui.button.stats");

            int padding = 3;

            // The list and the bar stop 55 above the bottom, 15 more than in the help view, which
            // leaves room for the footer text between the list and the buttons.
            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            sv.setConstraint(new Constraint(sv)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 55)
                    .right(this, Constraint.Property.Type.RIGHT, padding));
            this.elements.add(sv);

            ElementList<?> list = new ElementList<>(this).setScrollVertical(sv);
            list.setTooltip(I18n.m_118938_("cci.gui.stats.tooltip"));
            list.setConstraint(new Constraint(list)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 55)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .right(sv, Constraint.Property.Type.LEFT, 0)
                    .top(this, Constraint.Property.Type.TOP, padding));
            this.elements.add(list);

            list.addItem("").addTextWrapper(I18n.m_118938_("cci.gui.stats.header"));

            // With no entries, a single "none" line follows the header and no spacers are added.
            if(EventHandler.stats.stats.isEmpty())
            {
                list.addItem("").addTextWrapper(I18n.m_118938_("cci.gui.stats.eventNone")).setBorderSize(0);
            }
            else
            {
                // Starts as null so the first entry always gets a spacer, since equals(null) is
                // false. Later spacers appear only when consecutive entries differ in layer, so
                // the grouping depends on the order of the stats list.
                String lastLayer = null;
                for(Statistics.Info info : EventHandler.stats.stats)
                {
                    if(!info.layer.equals(lastLayer))
                    {
                        lastLayer = info.layer;
                        list.addItem("").addTextWrapper("").setBorderSize(0);
                    }

                    if(info.amount != null)
                    {
                        // Whole amounts print without decimals and others with two: 3.0 becomes
                        // "3" and 2.5 becomes "2.50", with the decimal separator taken from the
                        // default locale.
                        String amount = info.amount.doubleValue() == Math.floor(info.amount.doubleValue()) ? Integer.toString(info.amount.intValue()) : String.format("%.2f", info.amount);
                        list.addItem("").addTextWrapper(I18n.m_118938_("cci.gui.stats.eventAmount", info.count, info.layer, info.type, amount)).setBorderSize(0);
                    }
                    else
                    {
                        list.addItem("").addTextWrapper(I18n.m_118938_("cci.gui.stats.event", info.count, info.layer, info.type)).setBorderSize(0);
                    }
                }
                // Closing spacer after the last group.
                list.addItem("").addTextWrapper("").setBorderSize(0);
            }


            ElementButton<?> button = new ElementButton<>(this, I18n.m_118938_("gui.ok"), btn -> this.getWorkspace().removeWindow(parent));
            button.setSize(60, 20);
            button.setConstraint(new Constraint(button)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10));
            this.elements.add(button);

            ElementButton<?> buttonReset = new ElementButton<>(this, "cci.gui.stats.reset", btn -> {
                // The window is removed before the reset because its rows are never rebuilt and
                // would keep showing the old counts; the confirmation popup then opens on the same
                // workspace.
                this.getWorkspace().removeWindow(parent);
                EventHandler.resetStats();
                WindowPopup.popup(this.getWorkspace(), 0.5, 120, w -> {},
                        I18n.m_118938_("cci.gui.stats.resetFull"));
            });
            buttonReset.setSize(60, 20);
            buttonReset.setConstraint(new Constraint(buttonReset)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .left(this, Constraint.Property.Type.LEFT, 10));
            this.elements.add(buttonReset);

            // The footer sits 3 pixels below the list, inset 5 on the left and 10 on the right,
            // inside the 55-pixel strip the list leaves above the buttons.
            ElementTextWrapper text = new ElementTextWrapper(this);
            text.setText(I18n.m_118938_("cci.gui.stats.footer"));
            text.setConstraint(new Constraint(text)
                    .top(list, Constraint.Property.Type.BOTTOM, 3)
                    .left(list, Constraint.Property.Type.LEFT, 5)
                    .right(list, Constraint.Property.Type.RIGHT, 10));
            this.elements.add(text);

        }
    }
}
