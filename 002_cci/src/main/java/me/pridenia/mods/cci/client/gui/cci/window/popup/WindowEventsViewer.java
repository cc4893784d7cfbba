/*
 * Builds a popup for browsing what EventHandler holds: cached events for each config type, global
 * variables and notes. The constructor creates every element and ties its layout together with
 * Constraints. A column of "configType" toggles works as a radio group, and the first toggle that
 * is on, in element order, decides what populate() renders into the list. buttonCount's text is
 * the 1-based index of the cached event on show; move() steps it and populate() reads it back. The
 * replay, dump and clear buttons act directly on EventHandler's static EVENT_CACHE and QUEUES, and
 * populate runs once on first init and again after each toggle or navigation click.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import com.google.common.collect.Ordering;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.impl.DummyEvents;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementToggle;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementToggleRotatable;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;

import org.apache.commons.io.FileUtils;
import org.lwjgl.glfw.GLFW;

/**
 * Only installs the view and turns off docking; all browsing behaviour lives in ViewEventsViewer.
 */
public class WindowEventsViewer extends Window<WorkspaceConfigs>
{

    public WindowEventsViewer(WorkspaceConfigs parent)
    {
        super(parent);

        this.setView(new ViewEventsViewer(this));

        disableDockingEntirely();
    }

    public static class ViewEventsViewer extends View<WindowEventsViewer>
    {
        /**
         * Rows are thrown away and rebuilt on every populate call, so nothing should keep
         * references to old items.
         */
        public ElementList<?> list;
        /**
         * Its empty click handler makes it a display only. The text must stay a decimal integer,
         * because populate and move run Integer.parseInt on it for event types.
         */
        public ElementButton<?> buttonCount;

        /**
         * Set by populate only when an event row is built. It stays null for global, notes, or an
         * index outside the cache, and replay does nothing while it is null.
         */
        public IEvent selected;

        /**
         * Guards init so the list is built only the first time; later init calls keep the current
         * rows and selection.
         */
        public boolean hasInit;

        public ViewEventsViewer(@Nonnull WindowEventsViewer parent)
        {
            super(parent, "cci.gui.toolbar.eventViewer");

            // Shared pixel gap used by most constraints below.
            int padding = 3;


            buttonCount = new ElementButton<>(this, "1", btn ->
            {

            });
            buttonCount.setSize(20,20);
            buttonCount.setConstraint(new Constraint(buttonCount).left(this, Constraint.Property.Type.LEFT, padding).top(this, Constraint.Property.Type.TOP, padding));
            elements.add(buttonCount);


            // Its toggle state is inverted into showValue in populate, so toggled on means the
            // value column is hidden; each click rebuilds the list. The initial state comes from
            // Screen.m_96638_() at construction time.
            ElementToggle<?> buttonX = new ElementToggle<>(this, "X", btn -> populate());
            buttonX.setToggled(Screen.m_96638_()).setSize(20,20).setTooltip(I18n.m_118938_("cci.gui.eventViewer.hideVar")).setId("valueToggle");
            buttonX.setConstraint(new Constraint(buttonX).left(this, Constraint.Property.Type.LEFT, padding).top(buttonCount, Constraint.Property.Type.BOTTOM, padding));
            elements.add(buttonX);



            ElementToggleRotatable<?> lastRotatable = null;
            int i = 0;
            // Event types come from the workspace's eventConfigurations keys, minus "constants",
            // with "minecraft" moved to the end, e.g. [a, minecraft, constants, b] becomes [a, b,
            // minecraft].
            ArrayList<String> types = new ArrayList<>(parentFragment.parent.eventConfigurations.keySet());
            types.remove("constants");
            if(types.remove("minecraft"))
            {
                types.add("minecraft");
            }

            for(String s : types)
            {
                // Radio behaviour: if the click turned this toggle on, every configType toggle is
                // cleared, this one is set, the index resets to 1 and the list is rebuilt. If the
                // click turned it off, it is forced back on, so exactly one type stays selected.
                ElementToggleRotatable<?> rotatable = new ElementToggleRotatable<>(this, s, -1, b ->
                {
                    if(b.toggleState)
                    {
                        elements.stream().filter(element -> "configType".equals(element.id)).forEach(e -> ((ElementToggleRotatable)e).toggleState = false);
                        b.toggleState = true;
                        buttonCount.text = "1";
                        populate();
                    }
                    else
                    {
                        b.toggleState = true;
                    }
                });
                rotatable.setSize(90, 20).setId("configType");
                // The first toggle sits padding below buttonX; each later one hangs flush under
                // the previous toggle, forming a left-hand column.
                rotatable.setConstraint(new Constraint(rotatable).left(this, Constraint.Property.Type.LEFT, padding).top(lastRotatable == null ? buttonX : lastRotatable, Constraint.Property.Type.BOTTOM, lastRotatable == null ? padding : 0));
                // Only the first event type starts on, so the first populate has a type to show.
                if(i == 0)
                {
                    rotatable.setToggled(true);
                }
                elements.add(rotatable);
                lastRotatable = rotatable;
                i++;
            }


            Element<?> refElement = null;
            // These two share the configType id and the radio behaviour, but populate reads
            // EventHandler's globals and notes for them instead of EVENT_CACHE.
            String[] customSet = new String[] { "global", "notes" };
            for(String s : customSet)
            {
                ElementToggleRotatable<?> rotatable = new ElementToggleRotatable<>(this, s, 1, b ->
                {
                    if(b.toggleState)
                    {
                        elements.stream().filter(element -> "configType".equals(element.id)).forEach(e -> ((ElementToggleRotatable)e).toggleState = false);
                        b.toggleState = true;
                        buttonCount.text = "1";
                        populate();
                    }
                    else
                    {
                        b.toggleState = true;
                    }
                });
                rotatable.setSize(90, 20).setId("configType");
                // refElement is null only on the first pass, so "global" anchors to the top-right
                // corner and "notes" stacks directly under it.
                if(refElement == null) //FIRST ONE
                {
                    rotatable.setConstraint(new Constraint(rotatable).right(this, Constraint.Property.Type.RIGHT, padding).top(this, Constraint.Property.Type.TOP, padding));
                }
                else
                {
                    rotatable.setConstraint(new Constraint(rotatable).right(refElement, Constraint.Property.Type.RIGHT, 0).top(refElement, Constraint.Property.Type.BOTTOM, 0));

                }
                // i still holds the number of event types from the previous loop, so this is true
                // only when there are no event types, and then both custom toggles start on.
                // populate picks "global" because it comes first in elements.
                if(i == 0)
                {
                    rotatable.setToggled(true);
                }
                elements.add(rotatable);
                refElement = rotatable;
            }


            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            // Anchored left of the right-hand column (refElement is now the last custom toggle)
            // and stops 60 plus padding above the bottom, leaving room for the button rows.
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, 60 + padding).right(refElement, Constraint.Property.Type.LEFT, padding));
            elements.add(sv);

            list = new ElementList<>(this).setScrollVertical(sv);
            // The list fills the space between the left toggle column and the scroll bar, sharing
            // the scroll bar's bottom margin.
            list.setConstraint(new Constraint(list).bottom(this, Constraint.Property.Type.BOTTOM, 60 + padding).left(buttonX, Constraint.Property.Type.RIGHT, padding).right(sv, Constraint.Property.Type.LEFT, 0).top(this, Constraint.Property.Type.TOP, padding));
            elements.add(list);


            ElementButton<?> buttonL = new ElementButton<>(this, "<", btn ->
            {
                // move only rewrites buttonCount's text; populate must follow so the list reflects
                // the new index.
                move(false);
                populate();
            });
            buttonL.setSize(20, 20);
            buttonL.setConstraint(new Constraint(buttonL).left(buttonCount, Constraint.Property.Type.RIGHT, padding).top(list, Constraint.Property.Type.BOTTOM, padding));
            elements.add(buttonL);

            ElementButton<?> buttonR = new ElementButton<>(this, ">", btn ->
            {
                move(true);
                populate();
            });
            buttonR.setSize(20, 20);
            buttonR.setConstraint(new Constraint(buttonR).right(sv, Constraint.Property.Type.RIGHT, 0).top(list, Constraint.Property.Type.BOTTOM, padding));
            elements.add(buttonR);


            ElementButton<?> buttonRepeat = new ElementButton<>(this, "cci.gui.eventViewer.replay", btn -> //fire off the selected event again, removing it from the cache first
            {
                // Resolves the active type the same way populate and move do: the first configType
                // toggle that is on.
                String type = null;
                for(Element<?> element : elements)
                {
                    if("configType".equals(element.id) && ((ElementToggleRotatable)element).toggleState)
                    {
                        type = ((ElementToggleRotatable)element).text;
                        break;
                    }
                }
                // Only event types have cached events to replay; global, notes, or no selected
                // event make the click a no-op.
                if(type == null || type.equals("global") || type.equals("notes") || selected == null)
                {
                    return;
                }
                ArrayList<IEvent> events = EventHandler.EVENT_CACHE.get(type);
                if(!events.isEmpty())
                {
                    // The event is taken out of the list the viewer is browsing and out of
                    // EventHandler's cache by id before a DummyEvents wrapper is handed to
                    // triggerOrQueueEvent. The view is not repopulated here, so the shown rows
                    // stay as they were until the next populate.
                    events.remove(selected);
                    EventHandler.removeEventFromCache(selected.getId());
                    EventHandler.triggerOrQueueEvent(new DummyEvents(type, selected));
                }
            });
            buttonRepeat.setSize(80, 20);
            buttonRepeat.setConstraint(new Constraint(buttonRepeat).right(buttonR, Constraint.Property.Type.LEFT, padding).left(buttonL, Constraint.Property.Type.RIGHT, padding).top(list, Constraint.Property.Type.BOTTOM, padding));
            elements.add(buttonRepeat);

            ElementButton<?> buttonDump = new ElementButton<>(this, "cci.gui.eventViewer.dump", btn -> //dumps all cached events
            {
                // Serialises the whole EVENT_CACHE map as pretty-printed JSON into dump.json under
                // the profile directory, replacing any earlier dump. Both success and failure are
                // logged and reported in a popup.
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                String json = gson.toJson(EventHandler.EVENT_CACHE);

                try
                {
                    FileUtils.writeStringToFile(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "dump.json"), json, StandardCharsets.UTF_8);

                    ContentCreatorIntegration.logger.info(LogType.CCI, "Dumped cached events to dump.json");
                    WindowPopup.popup(getWorkspace(), 0.4D, 100D, w -> {}, I18n.m_118938_("cci.command.dump.success"));
                }
                catch(IOException e)
                {
                    ContentCreatorIntegration.logger.warn(LogType.CCI, "Unable to write dump.json");
                    e.printStackTrace();
                    WindowPopup.popup(getWorkspace(), 0.4D, 100D, w -> {}, I18n.m_118938_("cci.command.dump.fail"));
                }
            });
            buttonDump.setSize(90, 20).setTooltip(I18n.m_118938_("cci.gui.eventViewer.dumpTip"));
            buttonDump.setConstraint(new Constraint(buttonDump).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(buttonL, Constraint.Property.Type.LEFT, 0));
            elements.add(buttonDump);

            ElementButton<?> buttonClear = new ElementButton<>(this, "cci.gui.eventViewer.clearQueues", btn -> //clears all the event queues
            {
                int count = 0;
                // Entries are counted before clearing so the popup can report how many queued
                // items were dropped, e.g. two keys holding 2 and 3 entries give 5.
                for(Map.Entry<String, ArrayList<Event.Queue>> entry : EventHandler.QUEUES.entrySet())
                {
                    count += entry.getValue().size();
                }

                EventHandler.QUEUES.clear();
                WindowPopup.popup(getWorkspace(), 0.4D, 100D, w -> {}, I18n.m_118938_("cci.gui.eventViewer.queuesCleared", count));
            });
            buttonClear.setSize(90, 20).setTooltip(I18n.m_118938_("cci.gui.eventViewer.clearQueuesTip"));
            buttonClear.setConstraint(new Constraint(buttonClear).left(buttonDump, Constraint.Property.Type.RIGHT, 8).top(buttonDump, Constraint.Property.Type.TOP, 0));
            elements.add(buttonClear);



            // Closes the viewer by removing the parent window from the workspace.
            ElementButton<?> button = new ElementButton<>(this, I18n.m_118938_("gui.ok"), btn -> getWorkspace().removeWindow(parent));
            button.setSize(60,20);
            button.setConstraint(new Constraint(button).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(buttonR, Constraint.Property.Type.RIGHT, 0));
            elements.add(button);

        }

        @Override
        public void init()
        {
            // super.init runs first on every call; the one-time populate comes after it.
            super.init();
            if(!hasInit)
            {
                hasInit = true;
                populate();
            }
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers)
        {
            // Only handles keys while this window is the focused one and Ctrl is held, giving a
            // Ctrl+C copy of the selected row.
            if(parentFragment.parent.m_7222_() == parentFragment && Screen.m_96637_())
            {
                // When Screen.m_96638_() is true, the value column of the selected row is copied;
                // otherwise the first line of its name column is copied.
                if(keyCode == GLFW.GLFW_KEY_C) {
                    for(ElementList.Item<?> item : list.items)
                    {
                        if(item.selected)
                        {
                            if(Screen.m_96638_())
                            {
                                // A row has a second element only when its value was shown and
                                // non-null; otherwise nothing is copied, but the key is still
                                // consumed.
                                if(item.elements.size() > 1)
                                {
                                    ElementTextWrapper wrapper = (ElementTextWrapper)item.elements.get(1);
                                    StringBuilder joined = new StringBuilder();

                                    // Joins the wrapper's lines with ", ", e.g. ["a", "b"] becomes
                                    // "a, b".
                                    for(int i = 0; i < wrapper.getText().size(); i++)
                                    {
                                        joined.append(wrapper.getText().get(i));

                                        if(i != wrapper.getText().size() - 1)
                                        {
                                            joined.append(", ");
                                        }
                                    }

                                    // The text goes into both workspace clipboard fields and
                                    // through the game instance's f_91068_ field, and the toolbar
                                    // clipboard message is then updated.
                                    parentFragment.parent.clipboard = joined.toString();
                                    parentFragment.parent.clipboardString = joined.toString();
                                    parentFragment.parent.getMinecraft().f_91068_.m_90911_(joined.toString());
                                    parentFragment.parent.setToolbarClipboardMessage(false);
                                }
                            }
                            else
                            {
                                ElementTextWrapper wrapper = (ElementTextWrapper)item.elements.get(0);
                                parentFragment.parent.clipboard = wrapper.getText().get(0);
                                parentFragment.parent.clipboardString = wrapper.getText().get(0);
                                parentFragment.parent.getMinecraft().f_91068_.m_90911_(wrapper.getText().get(0));
                                parentFragment.parent.setToolbarClipboardMessage(false);
                            }
                            // Returns after the first selected row, so at most one row is copied
                            // per key press.
                            return true;
                        }
                    }
                }

            }
            // Any other key, or no selected row, falls through to the default view handling.
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        public void populate()
        {
            // Resets the selection, passes null to list.m_7522_ and drops all rows before
            // rebuilding, so an empty list results if no branch below adds anything.
            selected = null;
            list.m_7522_(null);
            list.items.clear();

            String type = null;
            for(Element<?> element : elements)
            {
                if("configType".equals(element.id) && ((ElementToggleRotatable)element).toggleState)
                {
                    type = ((ElementToggleRotatable)element).text;
                    break;
                }
            }
            if(type != null)
            {
                // For global and notes the counter shows "0", since there is no event index to
                // page through.
                if(type.equals("global"))
                {
                    buttonCount.text = "0";
                    boolean showValue = !((ElementToggle)getById("valueToggle")).toggleState;
                    EventHandler.GLOBAL_VARIABLES.forEach((k,v) -> {
                        // Each global variable becomes one row, with the key on the left and the
                        // value right-aligned when values are shown; null values get a key-only
                        // row.
                        ElementList.Item<?> item = list.addItem(k);
                        ElementTextWrapper wrapper = new ElementTextWrapper(item).setText(k);
                        wrapper.setNoWrap().setConstraint(new Constraint(wrapper).left(item, Constraint.Property.Type.LEFT, item.getBorderSize() + 2).top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                        item.addElement(wrapper);

                        if(showValue && v != null)
                        {
                            wrapper = new ElementTextWrapper(item).setText(getTextFor(v));
                            wrapper.setConstraint(new Constraint(wrapper).right(item, Constraint.Property.Type.RIGHT, item.getBorderSize() + 4).top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                            item.addElement(wrapper);
                            // The first init measures longestLine, the width is clamped, and the
                            // second init lays out again at that width. For example, longestLine
                            // 120, row width 200 and key width 50 give min(125, 140) = 125.
                            wrapper.init();
                            wrapper.setWidth(Math.min(wrapper.longestLine + 5, item.width - (getFontRenderer().m_92895_(k) + 10)));
                            wrapper.init();
                        }
                    });
                }
                else if(type.equals("notes"))
                {
                    buttonCount.text = "0";
                    boolean showValue = !((ElementToggle)getById("valueToggle")).toggleState;
                    // Each note becomes one row named after the note. Its value lines are the
                    // single note text and the joined notes array, either of which may be absent,
                    // so a note with neither still gets an empty value wrapper.
                    EventHandler.notes.forEach(note -> {
                        ElementList.Item<?> item = list.addItem(note.name);
                        ElementTextWrapper wrapper = new ElementTextWrapper(item).setText(note.name);
                        wrapper.setNoWrap().setConstraint(new Constraint(wrapper).left(item, Constraint.Property.Type.LEFT, item.getBorderSize() + 2).top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                        item.addElement(wrapper);

                        if(showValue)
                        {
                            wrapper = new ElementTextWrapper(item);
                            ArrayList<String> lines = new ArrayList<>();
                            if(note.note != null)
                            {
                                lines.add(note.note);
                            }
                            if(note.notes != null)
                            {
                                lines.add(getTextFor(note.notes));
                            }

                            wrapper.setText(lines);
                            wrapper.setConstraint(new Constraint(wrapper).right(item, Constraint.Property.Type.RIGHT, item.getBorderSize() + 4).top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                            item.addElement(wrapper);
                            wrapper.init();
                            wrapper.setWidth(Math.min(wrapper.longestLine + 5, item.width - (getFontRenderer().m_92895_(note.name) + 10)));
                            wrapper.init();
                        }
                    });
                }
                else
                {
                    // buttonCount is 1-based, so "1" reads events[0]. A missing or empty cache, or
                    // an index out of range, leaves the list empty and selected null.
                    int index = Integer.parseInt(buttonCount.text) - 1;
                    ArrayList<IEvent> events = EventHandler.EVENT_CACHE.get(type);
                    if(events != null && !events.isEmpty())
                        if(index >= 0 && index < events.size())
                        {
                            boolean showValue = !((ElementToggle)getById("valueToggle")).toggleState;

                            IEvent event = events.get(index);

                            // Copying the args into a naturally ordered TreeMap shows the rows
                            // sorted by key, whatever order getArgs returns.
                            TreeMap<String, Object> args = new TreeMap<>(Ordering.natural());
                            args.putAll(event.getArgs());

                            selected = event;

                            // The first row always shows the event id and carries a tooltip
                            // marking it as something other than a variable; the args rows follow
                            // below it.
                            ElementList.Item<?> item1 = list.addItem(event.getId());
                            item1.setTooltip(I18n.m_118938_("cci.gui.eventViewer.notAVar"));
                            ElementTextWrapper wrapper1 = new ElementTextWrapper(item1).setText("ID");
                            wrapper1.setNoWrap().setConstraint(new Constraint(wrapper1).left(item1, Constraint.Property.Type.LEFT, item1.getBorderSize() + 2).top(item1, Constraint.Property.Type.TOP, item1.getBorderSize()));
                            item1.addElement(wrapper1);
                            wrapper1 = new ElementTextWrapper(item1).setText(event.getId());
                            wrapper1.setConstraint(new Constraint(wrapper1).right(item1, Constraint.Property.Type.RIGHT, item1.getBorderSize() + 4).top(item1, Constraint.Property.Type.TOP, item1.getBorderSize()));
                            item1.addElement(wrapper1);
                            wrapper1.init();
                            // Event rows reserve 40 pixels beside the key, against 10 in the
                            // global and notes rows, before clamping the value width.
                            wrapper1.setWidth(Math.min(wrapper1.longestLine + 5, item1.width - (getFontRenderer().m_92895_("ID") + 40)));
                            wrapper1.init();

                            args.forEach((k,v) ->
                            {
                                ElementList.Item<?> item = list.addItem(k);
                                ElementTextWrapper wrapper = new ElementTextWrapper(item).setText(k);
                                wrapper.setNoWrap().setConstraint(new Constraint(wrapper).left(item, Constraint.Property.Type.LEFT, item.getBorderSize() + 2).top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                                item.addElement(wrapper);

                                // Null arg values get a key-only row, which also keeps getTextFor
                                // from being called with null.
                                if(showValue && v != null)
                                {
                                    wrapper = new ElementTextWrapper(item).setText(getTextFor(v));
                                    wrapper.setConstraint(new Constraint(wrapper).right(item, Constraint.Property.Type.RIGHT, item.getBorderSize() + 4).top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                                    item.addElement(wrapper);
                                    wrapper.init();
                                    wrapper.setWidth(Math.min(wrapper.longestLine + 5, item.width - (getFontRenderer().m_92895_(k) + 40)));
                                    wrapper.init();
                                }
                            });
                        }
                }

                list.init();
                list.init();
            }
        }

        /**
         * Turns a stored value into display text. Object arrays are joined one level deep, e.g.
         * {1, "a"} becomes "1, a", while nested arrays and every other value use their own
         * toString.
         */
        public String getTextFor(Object o)
        {
            if(o instanceof Object[]) //arrays are joined with commas, one level deep
            {
                StringBuilder sb = new StringBuilder();
                Object[] objects = (Object[])o;
                for(int i = 0; i < objects.length; i++)
                {
                    sb.append(objects[i].toString());
                    if(i < objects.length - 1)
                    {
                        sb.append(", ");
                    }
                }
                return sb.toString();
            }
            return o.toString();
        }

        /**
         * Only changes buttonCount's text and never rebuilds the list, so callers run populate
         * afterwards. With the text "3" and 5 cached events, index is 2: up gives "4" and down
         * gives "2". At either end the text stays the same, and types with no cached events change
         * nothing.
         */
        public void move(boolean up)
        {
            String type = null;
            for(Element<?> element : elements)
            {
                if("configType".equals(element.id) && ((ElementToggleRotatable)element).toggleState)
                {
                    type = ((ElementToggleRotatable)element).text;
                    break;
                }
            }
            if(type != null)
            {
                int index = Integer.parseInt(buttonCount.text) - 1;
                ArrayList<IEvent> events = EventHandler.EVENT_CACHE.get(type);
                if(events != null && !events.isEmpty())
                {
                    if(up && index < events.size() - 1)
                    {
                        buttonCount.text = Integer.toString(index + 2);
                    }
                    else if(!up && index >= 1)
                    {
                        buttonCount.text = Integer.toString(index);
                    }
                }
            }
        }
    }
}
