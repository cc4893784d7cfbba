/*
 * Builds the navigation window of the configuration workspace: a column of small buttons, menus
 * and one toggle per configuration or library on the left, and a scrollable tree list on the
 * right. Choosing a toggle makes populateTree fetch the matching object from the parent workspace.
 * populateItems walks that object by reflection into ItemCollapsible nodes, and populateList turns
 * the nodes into rows, listing a node open only when it has at most guiListExpand children. Each
 * row passes its selection to the contents window's view, so this tree decides what that window
 * shows. Nodes open and close by inserting or removing rows next to their own row in the list's
 * items, and before a rebuild the chosen node is kept so that an equal node in the new tree can
 * take over its open state.
 */
package me.pridenia.mods.cci.client.gui.cci.window;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementContextMenu;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementToggleRotatable;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.unconditional.NullCondition;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.resources.language.I18n;

import org.apache.commons.io.FileUtils;

/**
 * Window holding one ViewNavigation; its parent WorkspaceConfigs supplies the configurations,
 * constants, game events and libraries that the view lists.
 */
public class WindowNavigation extends Window<WorkspaceConfigs>
{
    public WindowNavigation(WorkspaceConfigs parent)
    {
        super(parent);

        setView(new ViewNavigation(this));

        size(300, 300);

        disableDockingEntirely();
    }

    @Override
    public ViewNavigation getCurrentView()
    {
        // The cast holds because the constructor installs a ViewNavigation as the view.
        return (ViewNavigation)super.getCurrentView();
    }

    /**
     * Lays out the controls and the tree list, and rebuilds the tree whenever a different
     * configuration or library is chosen. A toggle's click handler turns off all configType
     * toggles and then turns itself on. The other controls find the current source by scanning
     * elements for the first toggle that is on.
     */
    public static class ViewNavigation extends View<WindowNavigation>
    {
        /**
         * Rows of the tree; assigned near the end of the constructor, and only when a config or
         * library exists.
         */
        public ElementList<?> list;
        /**
         * Makes init rebuild the tree only the first time it runs.
         */
        public boolean hasInit;

        public ViewNavigation(@Nonnull WindowNavigation parent)
        {
            super(parent, "cci.gui.title.configs");

            // Expansion threshold captured once for the click handlers below: a node whose child
            // count is at most this value is listed open when the tree is built. repopulateList
            // reads the setting again instead.
            int size = ContentCreatorIntegration.configClient.guiListExpand.get();

            int padding = 3;

            // Collapses everything by rebuilding the current source's tree with size 0.
            // populateList then lists only top-level nodes, and addElements marks every node with
            // children as closed, since children.size() > 0 holds for each of them.
            ElementButton<?> buttonX = new ElementButton<>(this, "X", (button) -> {
                for (Element<?> element : this.elements)
                {
                    if ("configType".equals(element.id))
                    {
                        if (((ElementToggleRotatable) element).toggleState)
                        {
                            this.list.m_7522_(null);
                            populateTree(((ElementToggleRotatable) element).text, 0);
                            break;
                        }
                    }
                }
            });
            buttonX.setSize(14, 14)
                    .setTooltip(I18n.m_118938_("cci.gui.nav.collapseAll"));
            buttonX.setConstraint(new Constraint(buttonX)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .top(this, Constraint.Property.Type.TOP, padding));
            this.elements.add(buttonX);

            // Expands everything. With a row returned by m_7222_, only that node's subtree opens
            // in place. Without one, the whole tree is rebuilt with size 69420, so every node with
            // at most that many children is listed open.
            ElementButton<?> buttonO = new ElementButton<>(this, "O", (button) -> {
                for (Element<?> element : this.elements)
                {
                    if ("configType".equals(element.id))
                    {
                        if (((ElementToggleRotatable) element).toggleState)
                        {
                            ElementList.Item<ItemCollapsible> selectedItem = (ElementList.Item<ItemCollapsible>)list.m_7222_();
                            if (selectedItem != null)
                            {
                                // addElements placed the text 12 past the row's indent, so
                                // subtracting 12 recovers the indent; all=true makes open reopen
                                // every descendant as well.
                                selectedItem.getObject().open(this.list.items, true, selectedItem.getObject().wrapper.constraint.get(Constraint.Property.Type.LEFT).getDist() - 12);
                            }
                            else
                            {
                                populateTree(((ElementToggleRotatable) element).text, 69420);
                            }
                            break;
                        }
                    }
                }
            });
            buttonO.setSize(14, 14)
                    .setTooltip(I18n.m_118938_("cci.gui.nav.expandAll"));
            buttonO.setConstraint(new Constraint(buttonO)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .top(buttonX, Constraint.Property.Type.BOTTOM, 0));
            this.elements.add(buttonO);

            // Config names in the map's key order, with minecraft and constants moved to the end
            // when present. Example: keys constants, a, minecraft, b become a, b, minecraft,
            // constants in both the menu and the toggle column.
            ArrayList<String> configs = new ArrayList<>(this.parentFragment.parent.eventConfigurations.keySet());
            if(configs.remove("minecraft"))
            {
                configs.add("minecraft");
            }
            if(configs.remove("constants"))
            {
                configs.add("constants");
            }
            // Picking a name calls trigger on the toggle with the same text, so the choice goes
            // through that toggle rather than rebuilding the tree here.
            ElementContextMenu configsMenu = new ElementContextMenu(this, configs, ((menu, item) -> {
                if(item.selected)
                {
                    String s = item.getObject().toString();
                    for (Element<?> element : elements)
                    {
                        if ("configType".equals(element.id))
                        {
                            if(((ElementToggleRotatable)element).text.equals(s))
                            {
                                ((ElementToggleRotatable)element).trigger();
                                break;
                            }
                        }
                    }
                }
            }));
            configsMenu.lmbTriggers();
            configsMenu.setSize(14,14)
                    .setTooltip(I18n.m_118938_("cci.gui.nav.viewConfig"));
            configsMenu.setConstraint(new Constraint(configsMenu)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .top(buttonO, Constraint.Property.Type.BOTTOM, 0));
            this.elements.add(configsMenu);

            ElementButton<?> buttonA = new ElementButton<>(this, "A", (button) -> {
            });
            buttonA.setSize(14,14)
                    .setTooltip(I18n.m_118938_("cci.gui.nav.viewConfig"));
            buttonA.setConstraint(new Constraint(buttonA)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .top(buttonO, Constraint.Property.Type.BOTTOM, 0));
            this.elements.add(buttonA);

            // Library names followed by the localized create-new entry, which the handler below
            // tells apart by comparing with the same localized text.
            ArrayList<String> objects = new ArrayList<>();
            objects.addAll(this.parentFragment.parent.libraries.keySet());
            objects.add(I18n.m_118938_("cci.gui.lib.createNew"));
            ElementContextMenu libraryMenu = new ElementContextMenu(this, objects, (menu, item) -> {
                if(item.selected)
                {
                    String s = item.getObject().toString();
                    if(!s.equals(I18n.m_118938_("cci.gui.lib.createNew")))
                    {
                        for (Element<?> element : elements)
                        {
                            if ("configType".equals(element.id))
                            {
                                if(((ElementToggleRotatable)element).text.equals(s))
                                {
                                    ((ElementToggleRotatable)element).trigger();
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Asks for a name. The callback writes name.json into the library folder,
                        // holding a Constants with one NullCondition under New Condition,
                        // serialized with the configuration Gson as UTF-8.
                        Window<?> window = new WindowEditString(getWorkspace(), "", (name) -> {
                            File newFile = new File(ContentCreatorIntegration.cciLibsDir.toFile(), name + ".json");
                            try
                            {
                                Constants cons = new Constants();
                                cons.conditions.put("New Condition", new NullCondition());

                                String json = EventConfiguration.GSON.toJson(cons);

                                // A write failure is only logged; the reload steps below still run
                                // either way.
                                FileUtils.writeStringToFile(newFile, json, "UTF-8");

                                ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote library file: " + newFile.getName());
                            }
                            catch (IOException e2)
                            {
                                ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing library constants file: " + newFile.getName());
                                e2.printStackTrace();
                            }

                            // Rereads libraries from disk, then reloadGui on the toolbar's view
                            // returns a new WorkspaceConfigs. This navigation window belongs to
                            // the old instance, so the new library's toggle is looked up and
                            // triggered in the new instance's navigation window.
                            EventHandler.readLibraries();
                            WorkspaceConfigs guiInstance = ((WindowToolbar.ViewToolbar)this.parentFragment.parent.getByWindowType(WindowToolbar.class).currentView).reloadGui();

                            WindowNavigation newNavs = guiInstance.getByWindowType(WindowNavigation.class);
                            // If the rebuilt workspace has no navigation window, the new library
                            // is simply not chosen.
                            if(newNavs != null)
                            {
                                for (Element<?> element : newNavs.currentView.elements)
                                {
                                    if ("configType".equals(element.id))
                                    {
                                        if(((ElementToggleRotatable)element).text.equals(name))
                                        {
                                            ((ElementToggleRotatable)element).trigger();
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        // The title is set on the view before the window is opened centred and
                        // initialized.
                        window.currentView.title = I18n.m_118938_("cci.gui.lib.name");
                        getWorkspace().openWindowInCenter(window, 0.8D, 100D, true);
                        window.init();
                    }
                }
            });
            libraryMenu.lmbTriggers();
            libraryMenu.setSize(14,14)
                    .setTooltip(I18n.m_118938_("cci.gui.nav.viewLibrary"));
            libraryMenu.setConstraint(new Constraint(libraryMenu)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .top(buttonA, Constraint.Property.Type.BOTTOM, 0));
            this.elements.add(libraryMenu);

            ElementButton<?> btn = new ElementButton<>(this, "L", (button) -> {
            });
            btn.setSize(14,14)
                    .setTooltip(I18n.m_118938_("cci.gui.nav.viewLibrary"));
            btn.setConstraint(new Constraint(btn)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .top(buttonA, Constraint.Property.Type.BOTTOM, 0));
            this.elements.add(btn);

            // Each config toggle sits under the previous one, the first under btn. lastRotatable
            // ends as the last config toggle, or null when there are none, and it fixes the left
            // edge of the list and of the horizontal bar.
            ElementToggleRotatable<?> lastRotatable = null;
            // Declared outside the loop because the library loop below reads its final value,
            // configs.size().
            int i;
            for(i = 0; i < configs.size(); i++)
            {
                String s = configs.get(i);

                // When the handler finds toggleState off, the active toggle was clicked again, and
                // it is turned back on; so a click always leaves one toggle chosen and rebuilds
                // only when the choice changes.
                ElementToggleRotatable<?> rotatable = new ElementToggleRotatable<>(this, s, -1, (button) -> {
                    if (button.toggleState)
                    {

                        elements.stream().filter(element -> "configType".equals(element.id)).forEach(element -> {
                            ((ElementToggleRotatable)element).toggleState = false;
                        });
                        button.toggleState = true;

                        // Uses size captured at construction, not the current setting.
                        populateTree(button.text, size);
                        this.title = I18n.m_118938_("cci.gui.title.configs");
                    }
                    else
                    {
                        button.toggleState = true;
                    }
                });
                rotatable.setSize(90, 14).setId("configType");
                rotatable.setConstraint((new Constraint(rotatable))
                        .left(this, Constraint.Property.Type.LEFT, padding)
                        .top((lastRotatable == null ? btn : lastRotatable), Constraint.Property.Type.BOTTOM, 0)
                );
                // The first config starts chosen, so the constructor's last loop and init build
                // its tree.
                if(i == 0)
                {
                    rotatable.setToggled(true);
                }
                this.elements.add(rotatable);

                lastRotatable = rotatable;
            }

            // Library toggles are neither chained under the config toggles nor counted in
            // lastRotatable, so the list's left edge does not depend on them. Their right edge is
            // set against the view's left edge at -1000, and the library menu reaches them through
            // trigger.
            for (Map.Entry<String, Constants.ConstantsHolder> entry : this.parentFragment.parent.libraries.entrySet())
            {
                ElementToggleRotatable<?> rotatable = new ElementToggleRotatable<>(this, entry.getKey(), -1, (button) -> {
                    if (button.toggleState)
                    {

                        elements.stream().filter(element -> "configType".equals(element.id)).forEach(element -> {
                            ((ElementToggleRotatable)element).toggleState = false;
                        });
                        button.toggleState = true;

                        populateTree(button.text, size);
                        // The title takes the library name through the localized format.
                        this.title = I18n.m_118938_("cci.gui.lib.title", button.text);
                    }
                    else
                    {
                        button.toggleState = true;
                    }
                });
                rotatable.setSize(90, 14).setId("configType");
                rotatable.setConstraint((new Constraint(rotatable))
                        .right(this, Constraint.Property.Type.LEFT, -1000)
                        .top(this, Constraint.Property.Type.TOP, 0)
                );
                // i still equals configs.size(), so this holds only when there are no configs.
                if(i == 0)
                {
                    rotatable.setToggled(true);
                }
                this.elements.add(rotatable);
            }

            // The scroll bars and the list are created when at least one config or library exists.
            // With no configs, the list's left edge follows btn.
            if(lastRotatable != null || !this.parentFragment.parent.libraries.isEmpty())
            {
                // Vertical bar along the right edge, spanning the view's height inside the
                // padding.
                ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
                sv.setConstraint((new Constraint(sv))
                        .top(this, Constraint.Property.Type.TOP, padding)
                        .bottom(this, Constraint.Property.Type.BOTTOM, padding)
                        .right(this, Constraint.Property.Type.RIGHT, padding)
                );
                sv.setId("scrollVertical");
                this.elements.add(sv);

                ElementScrollBar<?> sh = new ElementScrollBar<>(this, ElementScrollBar.Orientation.HORIZONTAL, 0.6F);
                // Horizontal bar runs along the bottom from the toggles' right side to the
                // vertical bar.
                sh.setConstraint((new Constraint(sh))
                        .left(lastRotatable == null ? btn : lastRotatable, Constraint.Property.Type.RIGHT, 0)
                        .bottom(this, Constraint.Property.Type.BOTTOM, padding)
                        .right(sv, Constraint.Property.Type.LEFT, 0)
                );
                this.elements.add(sh);

                // The list fills the space above the horizontal bar and between the toggles and
                // the vertical bar, scrolling through both bars.
                this.list = new ElementList<>(this).setScrollHorizontal(sh).setScrollVertical(sv);
                list.setConstraint((new Constraint(list))
                        .bottom(sh, Constraint.Property.Type.TOP, 0)
                        .left(lastRotatable == null ? btn : lastRotatable, Constraint.Property.Type.RIGHT, 0)
                        .right(sv, Constraint.Property.Type.LEFT, 0)
                        .top(this, Constraint.Property.Type.TOP, padding)
                );
                this.elements.add(list);

                // Builds the tree for the first toggle that is on: the first config when any
                // exists, otherwise the first library.
                for (Element<?> element : this.elements)
                {
                    if ("configType".equals(element.id))
                    {
                        if (((ElementToggleRotatable) element).toggleState)
                        {
                            populateTree(((ElementToggleRotatable) element).text, size);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * The super init runs every time, but the tree is rebuilt only on the first call, so later
         * calls keep its rows and open nodes.
         */
        @Override
        public void init()
        {
            super.init();

            if(!hasInit)
            {
                hasInit = true;
                repopulateList();
            }
        }

        /**
         * Rebuilds the tree for the first toggle that is on, reading guiListExpand again. With no
         * toggles nothing matches and the list is not touched.
         */
        public void repopulateList()
        {
            for (Element<?> element : this.elements)
            {
                if ("configType".equals(element.id))
                {
                    if (((ElementToggleRotatable) element).toggleState)
                    {
                        populateTree(((ElementToggleRotatable) element).text, ContentCreatorIntegration.configClient.guiListExpand.get());
                        break;
                    }
                }
            }
        }

        /**
         * Rebuilds the rows for source s. The node of the row returned by m_7222_ is kept before
         * the rows are cleared. populateList later marks the row of the equal node in the new tree
         * as selected and gives that node the old open state.
         */
        public void populateTree(String s, int size)
        {
            // The contents window, when present, is titled with the source name.
            WindowContents contents = this.parentFragment.parent.getByWindowType(WindowContents.class);
            if(contents != null)
            {
                contents.currentView.title = s;
            }

            ItemCollapsible selected = null;
            if(list.m_7222_() != null)
            {
                selected = ((ElementList.Item<ItemCollapsible>)list.m_7222_()).getObject();
            }
            list.m_7522_(null);
            this.list.items.clear();

            Object eventConfigs;
            // constants and minecraft are checked first, so these names map to the workspace's
            // constants and gameEventConfig objects even if the configuration map holds the same
            // keys. Any name not found in the map is looked up in libraries, and a null result
            // gives an empty tree because populateItems returns at once on null.
            if(s.equals("constants"))
            {
                eventConfigs = this.parentFragment.parent.constants;
            }
            else if(s.equals("minecraft"))
            {
                eventConfigs = this.parentFragment.parent.gameEventConfig;
            }
            else if(this.parentFragment.parent.eventConfigurations.containsKey(s))
            {
                eventConfigs = this.parentFragment.parent.eventConfigurations.get(s);
            }
            else
            {
                eventConfigs = this.parentFragment.parent.libraries.get(s);
            }

            // Unlisted root: its children become the top-level rows. Because its parent is null,
            // an EventConfiguration source gets one top node wrapping the whole config.
            ItemCollapsible grandParent = new ItemCollapsible(null, null, null);

            // Any Throwable from the reflective walk is printed, and the nodes built before it are
            // still listed.
            try
            {
                populateItems(grandParent, eventConfigs);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }

            // Copied to an effectively final local for the lambda.
            ItemCollapsible finalSelected = selected;
            grandParent.children.forEach(coll -> populateList(coll, finalSelected, size, 0));
            list.init();
            list.init();//Inits the scrollbar if needed.
        }

        /**
         * Adds a row for collapsible at the end of the list and then, depth first, rows for its
         * listed children, so rows appear in tree order with each level indented 10 more.
         */
        public void populateList(ItemCollapsible collapsible, ItemCollapsible selected, int size, int indent)
        {
            ElementList.Item<ItemCollapsible> item = list.addItem(collapsible);

            // Row selection is forwarded to the contents window's view, with null passed on
            // deselection.
            item.setSelectionHandler((itemSelected) -> {
                WindowContents contents = this.parentFragment.parent.getByWindowType(WindowContents.class);
                if(itemSelected.selected)
                {
                    ((WindowContents.ViewContents)contents.currentView).selected(itemSelected);
                }
                else
                {
                    ((WindowContents.ViewContents)contents.currentView).selected(null);
                }
            });
            // addElements sets collapsed to children.size() > size, which matches whether the
            // children get rows here. Example with size 5: a node with 3 children is open with ▼
            // and its child rows follow, while a node with 8 children stays closed with ▶ and gets
            // none.
            collapsible.addElements(item, size, indent);

            // Only nodes this recursion reaches can match, so a kept node under a closed ancestor
            // is not found.
            if(collapsible.equals(selected))
            {
                // keepCollapsed overwrites the state addElements just set with the old tree's
                // state, for this node and its matching descendants.
                collapsible.keepCollapsed(selected);
                item.selected = true;
                list.m_7522_(item);

                // open inserts child rows only while collapsed is true, so a node restored as open
                // is first flagged closed and then opened. That also reopens each descendant
                // recorded as open.
                if(!collapsible.collapsed) //expand them
                {
                    collapsible.collapsed = true;
                    collapsible.open(list.items, false, indent);
                }
            }
            else if(collapsible.children.size() <= size)
            {
                // The size bound never stops the loop early here, since children.size() is at most
                // size.
                for(int i = 0; i < size && i < collapsible.children.size(); i++)
                {
                    populateList(collapsible.children.get(i), selected, size, indent + 10);
                }
            }
        }

        /**
         * Builds the node tree for o under parent by recursion. Only values canBeEntered accepts
         * become nodes, so nulls, strings, boxed Boolean, Double and Integer, and containers
         * holding only those never appear as rows. A node holds what identifies it within its
         * container: the whole EventConfiguration, a Map.Entry, an array element or the Field it
         * came from, with that container as parentObject.
         */
        public static void populateItems(ItemCollapsible parent, Object o)
        {
            // Only the unlisted root has no parent, so this wraps the config once. The recursive
            // call passes a node that has a parent, so it reaches the field walk instead of
            // repeating this branch.
            if(parent.parent == null && o instanceof EventConfiguration)
            {
                ItemCollapsible newParent = new ItemCollapsible(parent, o, o);
                parent.addChild(newParent);

                populateItems(newParent, o);
                return;
            }

            if(o instanceof Map)
            {
                for(Map.Entry<?, ?> e : ((Map<?, ?>)o).entrySet())
                {
                    if(canBeEntered(e.getValue()))
                    {
                        ItemCollapsible collapsible = new ItemCollapsible(parent, o, e);
                        parent.addChild(collapsible);

                        populateItems(collapsible, e.getValue());
                    }
                }
            }
            else if(o instanceof Map.Entry)
            {
                // Entries arrive here as array elements or field values; the new node takes the
                // parent node's container as parentObject, not the entry itself.
                Map.Entry e = (Map.Entry)o;
                if(canBeEntered(e.getValue()))
                {
                    ItemCollapsible collapsible = new ItemCollapsible(parent, parent.parentObject, e);
                    parent.addChild(collapsible);

                    populateItems(collapsible, e.getValue());
                }
            }
            else
            {
                if (o == null)
                {
                    return;
                }

                // Arrays are read as Object[]; each enterable element becomes a node holding the
                // element.
                if (o.getClass().isArray())
                {
                    Object[] objects = (Object[]) o;
                    for (Object object : objects)
                    {
                        if(canBeEntered(object))
                        {
                            ItemCollapsible collapsible = new ItemCollapsible(parent, o, object);
                            parent.addChild(collapsible);

                            populateItems(collapsible, object);
                        }
                    }
                }
                else
                {
                    if(o.getClass() == String.class || o.getClass() == Boolean.class || o.getClass() == Double.class || o.getClass() == Integer.class)
                    {
                        return;
                    }

                    // getDeclaredFields gives only the fields declared by o's own class, not
                    // inherited ones.
                    Field[] fields = o.getClass().getDeclaredFields();
                    for (Field f : fields) {
                        // Made accessible so private fields can be read with get.
                        f.setAccessible(true);

                        if(Modifier.isStatic(f.getModifiers()))
                        {
                            continue;
                        }

                        if(Modifier.isTransient(f.getModifiers()))
                        {
                            continue;
                        }

                        Class<?> type = f.getType();

                        // Only the boxed types match here. A primitive field such as an int has
                        // type int.class and passes this check, but it is still dropped because
                        // get returns an Integer that canBeEntered rejects.
                        if(type == String.class || type == Boolean.class || type == Double.class || type == Integer.class)
                        {
                            continue;
                        }

                        try
                        {
                            Object fieldObj = f.get(o);
                            if (canBeEntered(fieldObj))
                            {
                                // The node holds the Field itself. Field.equals compares declaring
                                // class, name and type, so after a rebuild this node equals the
                                // old one for the same field whenever parentObject is equal too.
                                ItemCollapsible collapsible = new ItemCollapsible(parent, o, f);
                                parent.addChild(collapsible);

                                populateItems(collapsible, fieldObj);
                            }
                        }
                        catch (IllegalAccessException e) {
                        }
                    }
                }
            }
        }

        /**
         * Reports whether o yields any node below it. Null and the four leaf types give false.
         * Arrays and maps give true only if some element or value is enterable, checked
         * recursively. Any other object gives true, even one whose fields are all leaves. Example:
         * a map of two String values gives false and is skipped, while a map holding one
         * NullCondition gives true.
         */
        public static boolean canBeEntered(Object o)
        {
            if(o == null)
            {
                return false;
            }
            if(o.getClass() == String.class || o.getClass() == Boolean.class || o.getClass() == Double.class || o.getClass() == Integer.class)
            {
                return false;
            }
            if (o.getClass().isArray()) {
                Object[] objects = (Object[]) o;

                for (Object object : objects)
                {
                    if (canBeEntered(object))
                    {
                        return true;
                    }
                }

                return false;
            }
            if(o instanceof Map)
            {
                for(Map.Entry<?, ?> e : ((Map<?, ?>)o).entrySet())
                {
                    if(canBeEntered(e.getValue()))
                    {
                        return true;
                    }
                }

                return false;
            }

            return true;
        }

        /**
         * A tree node together with the state of its row. wrapper and button are the row's text
         * and arrow, set by addElements. button stays null while the node has no children.
         */
        public static class ItemCollapsible
        {
            public ItemCollapsible parent;
            /**
             * Container the node came from: the config itself for a top node, the map, the array,
             * the object owning the field, or for an entry the parent node's container; null for
             * the unlisted root.
             */
            public Object parentObject;
            /**
             * What this node stands for within parentObject; WorkspaceConfigs.getName turns it
             * into the row text.
             */
            public Object heldObject;
            public ArrayList<ItemCollapsible> children = new ArrayList<>();

            /**
             * true means closed, so the children have no rows in the list.
             */
            public boolean collapsed = true;

            public ElementTextWrapper wrapper;
            public ElementButton<?> button;

            public ItemCollapsible(ItemCollapsible parent, Object parentObject, Object heldObject)
            {
                this.parent = parent;
                this.parentObject = parentObject;
                this.heldObject = heldObject;
            }

            public void addChild(ItemCollapsible child)
            {
                this.children.add(child);
            }

            /**
             * indent is this row's indent; open adds 10 for the children.
             */
            public void toggleCollapse(List<ElementList.Item<?>> items, int indent)
            {
                if(this.collapsed)
                {
                    //open
                    open(items, false, indent);
                }
                else
                {
                    //close
                    closeAll(items);
                }
            }

            /**
             * Takes the open state of the equal node from before a rebuild, and that of each
             * descendant equal to one of its old descendants, so the new nodes, which hold what
             * the configuration holds now, open as the old ones were.
             */
            public void keepCollapsed(ItemCollapsible old)
            {
                this.collapsed = old.collapsed;
                // Each new child is compared with every old child, so a child equal to several old
                // ones ends with the state of the last match.
                for(ItemCollapsible child : this.children)
                {
                    for(ItemCollapsible oldChild : old.children)
                    {
                        if(child.equals(oldChild))
                        {
                            child.keepCollapsed(oldChild);
                        }
                    }
                }
            }

            /**
             * Only a node with children shows an arrow and reacts to toggling.
             */
            public boolean canCollapse()
            {
                return !this.children.isEmpty();
            }

            /**
             * When closed, inserts rows for the children right below this node's row. It then
             * reopens each child that is open, or every child when all is true, recursively. The
             * row is found by identity among items; if this node has no row, nothing changes.
             */
            public void open(List<ElementList.Item<?>> items, boolean all, int indent)
            {
                int i = 0;
                while(i < items.size())
                {
                    ElementList.Item<?> item = items.get(i);
                    if (item.getObject() != this)
                    {
                        i++;
                        continue;
                    }

                    // Children are indented 10 past this row.
                    indent += 10;

                    // Children are taken last to first and each is inserted at i+1, so they end up
                    // in their own order, each followed by its reopened rows. Example: children a
                    // and b give row, a, a's rows, b, b's rows.
                    for (int j = this.children.size() - 1; j >= 0; j--)
                    {
                        ItemCollapsible itemCollapsible = this.children.get(j);

                        // When already open the child rows exist, so only the reopening below
                        // runs.
                        if(this.collapsed)
                        {
                            ElementList.Item<ItemCollapsible> newItem = new ElementList.Item<>(item.parentFragment, itemCollapsible);
                            item.parentFragment.items.add(i+1, newItem);
                            newItem.constraint = Constraint.sizeOnly(newItem);

                            newItem.setSelectionHandler((itemSelected) -> {
                                WindowContents contents = newItem.getWorkspace().getByWindowType(WindowContents.class);
                                if(itemSelected.selected)
                                {
                                    ((WindowContents.ViewContents)contents.currentView).selected(itemSelected);
                                }
                                else
                                {
                                    ((WindowContents.ViewContents)contents.currentView).selected(null);
                                }
                            });
                            // addElements with size 0 would mark any node with children closed, so
                            // the child's own state is saved and put back before its arrow is set.
                            boolean collapsed = itemCollapsible.collapsed;
                            itemCollapsible.addElements(newItem, 0, indent);
                            itemCollapsible.collapsed = collapsed;
                            itemCollapsible.updateText();
                            itemCollapsible.updateButton();
                            newItem.init();
                        }

                        // An open child, or any child when all is true, is flagged closed and its
                        // descendants' rows are removed. Its open call can then insert them afresh
                        // right under it instead of leaving duplicates.
                        if(all || !itemCollapsible.collapsed)
                        {
                            itemCollapsible.collapsed = true;
                            itemCollapsible.deleteChildrenItemsSilentlyRecursively(items);
                            itemCollapsible.open(items, all, indent);
                        }
                    }
                    // Row positions and scroll bar sizes change after the inserts.
                    item.parentFragment.alignItems();
                    item.parentFragment.updateScrollBarSizes();

                    // Flagged open only after the loop, because the loop tests this.collapsed for
                    // every child.
                    this.collapsed = false;
                    updateText();
                    updateButton();

                    break;
                }
            }

            /**
             * Closes descendants first, so their rows are removed and each is flagged closed. It
             * then flags this node closed, updates its arrow and removes its direct children's
             * rows, so reopening it later shows the children closed.
             */
            public void closeAll(List<ElementList.Item<?>> items)
            {
                this.children.forEach(coll -> coll.closeAll(items));

                this.collapsed = true;
                updateButton();
                deleteChildrenItemsSilently(items);
            }

            /**
             * Removes every row whose node equals one of the direct children. The list is walked
             * from the end so a removal does not shift rows still to be visited. Collapsed flags
             * and arrows are left as they are.
             */
            public void deleteChildrenItemsSilently(List<ElementList.Item<?>> items)
            {
                for(int i = items.size() - 1; i >= 0; i--)
                {
                    ElementList.Item<?> item = items.get(i);

                    for(ItemCollapsible child : this.children)
                    {
                        if(!(item.getObject().equals(child)))
                        {
                            continue;
                        }
                        items.remove(item);

                        if(item.parentFragment.m_7222_() == item)
                        {
                            item.parentFragment.m_7522_(null);
                        }
                        item.parentFragment.alignItems();
                        item.parentFragment.updateScrollBarSizes();
                        // One matching child is enough for each row.
                        break;
                    }
                }
            }

            /**
             * Removes the rows of all descendants, deepest first, without touching collapsed
             * flags, unlike closeAll; open uses it before reinserting a child's subtree.
             */
            public void deleteChildrenItemsSilentlyRecursively(List<ElementList.Item<?>> items)
            {
                this.children.forEach(coll -> coll.deleteChildrenItemsSilentlyRecursively(items));
                deleteChildrenItemsSilently(items);
            }

            /**
             * Fills a row: the name text at indent + 12 and, for a node with children, an arrow
             * button at indent. Double-click and Enter toggle the node only when it has children,
             * and Enter reports true only then. collapsed is set to children.size() > size, so
             * size decides the starting state.
             */
            public void addElements(ElementList.Item<ItemCollapsible> item, int size, int indent)
            {
                wrapper = new ElementTextWrapper(item).setText(WorkspaceConfigs.getName(this, this.heldObject));

                item.setDoubleClickHandler(clicked -> {
                    if(clicked.getObject().canCollapse())
                    {
                        clicked.getObject().toggleCollapse(clicked.parentFragment.items, indent);
                    }
                });
                item.setEnterResponder(entered -> {
                    if(entered.getObject().canCollapse())
                    {
                        this.toggleCollapse(entered.parentFragment.items, indent);
                        return true;
                    }
                    return false;
                });

                if(this.canCollapse())
                {
                    this.collapsed = this.children.size() > size;

                    // ▼ marks an open node and ▶ a closed one.
                    button = new ElementButton<>(item, (!this.collapsed ? "▼" : "▶"), (btn) -> this.toggleCollapse(item.parentFragment.items, indent));
                    button.disableBackground()
                            .setConstraint(new Constraint(button)
                                    .left(item, Constraint.Property.Type.LEFT, indent)
                                    .top(item, Constraint.Property.Type.TOP, item.getBorderSize())
                                    .bottom(item, Constraint.Property.Type.BOTTOM, item.getBorderSize()));
                    button.setSize(14, 14);
                    item.addElement(button);
                }

                wrapper.setNoWrap().setConstraint(Constraint.matchParent(wrapper, item, item.getBorderSize()).left(item, Constraint.Property.Type.LEFT, indent + 12).bottom(null, Constraint.Property.Type.BOTTOM, 0));
                item.addElement(wrapper);
            }

            /**
             * Refreshes the row text from heldObject; does nothing before addElements has run.
             */
            public void updateText()
            {
                if(this.wrapper != null)
                {
                    this.wrapper.setText(WorkspaceConfigs.getName(this, this.heldObject));
                }
            }

            /**
             * Brings the arrow in line with the node. It removes the arrow when the node has no
             * children left and otherwise sets ▼ or ▶. It creates the arrow when the node has
             * children but its row was built without one.
             */
            public void updateButton() {
                if (this.button != null)
                {
                    if (!this.canCollapse())
                    {
                        button.parentFragment.elements.remove(button);
                        this.button = null;
                    }
                    else
                    {
                        button.text = (!this.collapsed ? "▼" : "▶");
                    }
                }
                else if (this.canCollapse() && wrapper != null)
                {
                    ElementList.Item<?> item = (ElementList.Item<?>) wrapper.parentFragment;
                    // addElements placed the text at indent + 12, so subtracting 12 gives the
                    // indent; for example, text at 32 puts the arrow at 20.
                    int indent = wrapper.constraint.get(Constraint.Property.Type.LEFT).getDist() - 12;
                    button = new ElementButton<>(item, (!this.collapsed ? "▼" : "▶"), (btn) -> this.toggleCollapse(item.parentFragment.items, indent));
                    button.disableBackground()
                            .setConstraint(new Constraint(button)
                                    .left(item, Constraint.Property.Type.LEFT, indent)
                                    .top(item, Constraint.Property.Type.TOP, item.getBorderSize())
                                    .bottom(item, Constraint.Property.Type.BOTTOM, item.getBorderSize()));
                    button.setSize(14, 14);
                    item.addElement(button);
                    item.init();
                }
            }

            /**
             * Nodes are equal when both heldObject and parentObject are equal; this is how nodes
             * of a rebuilt tree are matched with the old ones. A node whose heldObject or
             * parentObject is null, such as the unlisted root, equals nothing when passed as the
             * argument. Containers compare by their own equals: maps by content, arrays by
             * identity.
             */
            @Override
            public boolean equals(Object obj) {
                return obj instanceof ItemCollapsible && ((ItemCollapsible)obj).heldObject != null && ((ItemCollapsible)obj).heldObject.equals(this.heldObject) && ((ItemCollapsible)obj).parentObject != null && ((ItemCollapsible)obj).parentObject.equals(this.parentObject);
            }
        }
    }
}
