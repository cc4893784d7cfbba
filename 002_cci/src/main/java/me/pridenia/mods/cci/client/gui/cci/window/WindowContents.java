/*
 * Turns the selected navigation node into editable rows and writes edits back by reflection.
 * selected rebuilds the rows; each row's handlers call edit or remove, and the "+" menu calls add,
 * and all of them write through a holder, either a FieldHolder or a Map.Entry, using the shared
 * get, set and type helpers. After a write, changed repopulates the navigation list and refreshes
 * this window, so the rows are rebuilt from the new values. holder and updateMenu work out from
 * the selected row and node which condition or outcome types the "+" menu offers.
 */
package me.pridenia.mods.cci.client.gui.cci.window;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowEditList;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementContextMenu;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.WindowNavigation.ViewNavigation.ItemCollapsible;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;

/**
 * The panel beside the navigation. It shows what the selected navigation node holds: a map's
 * entries, an array's elements, or an object's public fields, which can be changed there.
 */
public class WindowContents extends Window<WorkspaceConfigs>
{
    public WindowContents(WorkspaceConfigs parent)
    {
        super(parent);
        setView(new ViewContents(this));
        disableDockingEntirely();
    }

    /**
     * Double-click or Enter on a field toggles a boolean, asks for a new string or number (empty
     * text clears it where it may be null), edits a string array as a list, or opens the "+" menu
     * for condition and outcome fields. The "+" menu lists the condition or outcome types that fit
     * the selected field, or the selected node, and puts a new one there, appended when it is an
     * array. A right click clears a field, an array to empty, or removes an entry.
     */
    public static class ViewContents extends View<WindowContents>
    {
        /**
         * Rows of the current node; each row's object is a FieldHolder or an ItemCollapsible.
         */
        public ElementList<?> list;
        public ElementContextMenu addMenu;
        /**
         * Navigation node last passed to selected; null when nothing is selected.
         */
        public ItemCollapsible node;

        public ViewContents(@Nonnull WindowContents parent)
        {
            super(parent, "");

            // 20 pixels stay free below the list for the 14-pixel "+" menu placed 3 pixels from
            // the bottom.
            list = ElementScrollView.withBar(this, 20, new ElementList<>(this));

            // The menu's objects are the type keys set by updateMenu, so
            // item.getObject().toString() is the key add looks up.
            addMenu = new ElementContextMenu(this, new ArrayList<>(), (menu, item) -> add(item.getObject().toString()));
            addMenu.lmbTriggers().text = "+";
            // The tooltip works out its target when it is asked for, so it follows the current
            // selection.
            addMenu.tooltips = key -> String.join("\n", WorkspaceConfigs.getComponentDesc(types(componentOf(type(holder()))).get(key)));
            addMenu.setSize(14, 14).setConstraint(new Constraint(addMenu).left(this, Constraint.Property.Type.LEFT, 3).bottom(this, Constraint.Property.Type.BOTTOM, 3));
            elements.add(addMenu);
        }

        public void selected(ElementList.Item<?> item)
        {
            list.m_7522_(null);
            list.items.clear();
            node = item == null ? null : (ItemCollapsible)item.getObject();
            Object holder = node == null ? null : holderOf(node);
            // A field or map-entry node is read through its holder, so the field's current value
            // is shown; any other node shows its heldObject itself.
            Object value = holder != null ? get(holder) : node == null ? null : node.heldObject;
            if(value instanceof Map<?, ?> map)
            {
                // rows hold the key, as paste expects of map entries
                map.entrySet().forEach(e -> addRow(new ItemCollapsible(node, map, e.getKey()), e));
            }
            else if(value instanceof Object[] array)
            {
                // Array rows hold the element itself with the array as parent, which remove uses
                // to rebuild the array.
                Arrays.stream(array).forEach(o -> addRow(new ItemCollapsible(node, array, o), o));
            }
            else if(value != null)
            {
                // getFields lists public fields, inherited ones included; static and transient
                // ones are left out.
                for(Field field : value.getClass().getFields())
                {
                    if(!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()))
                    {
                        FieldHolder fh = new FieldHolder(field, value);
                        addRow(fh, fh);
                    }
                }
            }
            updateMenu();
            // init lays out the rebuilt rows.
            list.init();
        }

        private void addRow(Object object, Object shown)
        {
            // The label comes from the shown value: the map entry, the array element or the
            // FieldHolder.
            ElementList.Item<Object> row = list.addItem(object).addTextWrapper(WorkspaceConfigs.getName(node, shown));
            row.setDoubleClickHandler(this::edit);
            row.setEnterResponder(r -> edit(r));
            row.setRightClickHandler(this::remove);
            // Selecting a row refreshes the "+" menu, because its target can be the selected
            // field.
            row.setSelectionHandler(r -> updateMenu());
        }

        public boolean edit(ElementList.Item<?> row)
        {
            // Only field rows are editable; map entries and array elements return false.
            if(!(row.getObject() instanceof FieldHolder fh))
            {
                return false;
            }
            Class<?> type = fh.field.getType();
            Object value = get(fh);
            // A null Boolean counts as false, so toggling it stores true.
            if(type == Boolean.class || type == boolean.class)
            {
                set(fh, !Boolean.TRUE.equals(value));
                changed();
            }
            else if(type == String.class || type == Integer.class || type == int.class || type == Double.class || type == double.class)
            {
                WindowEditString window = new WindowEditString(getWorkspace(), value == null ? "" : value.toString(), s -> {
                    // Empty text stores null for object types; numbers are parsed after trimming,
                    // so " 5 " gives 5, while strings keep their spaces. Text that does not parse,
                    // empty text for int or double included, leaves the value as it was and skips
                    // changed.
                    try
                    {
                        set(fh, s.isEmpty() && !type.isPrimitive() ? null : type == String.class ? s : type == Double.class || type == double.class ? (Object)Double.valueOf(s.trim()) : (Object)Integer.valueOf(s.trim()));
                        changed();
                    }
                    catch(NumberFormatException ignored)
                    {
                    }
                });
                window.currentView.title = fh.field.getName();
                getWorkspace().openWindowInCenter(window, 0.8D, 100D, true);
            }
            else if(type == String[].class)
            {
                // A null array opens an empty list; the callback stores a new String array built
                // from the returned list.
                getWorkspace().openWindowInCenter(new WindowEditList(getWorkspace(), fh.field.getName(), value == null ? new ArrayList<>() : Arrays.asList((String[])value), strings -> {
                    set(fh, strings.toArray(new String[0]));
                    changed();
                }), 0.6D, 0.6D, true);
            }
            else if(componentOf(type) != null)
            {
                // Fields of condition or outcome types are filled through the "+" menu rather than
                // edited in place.
                addMenu.open();
            }
            else
            {
                return false;
            }
            return true;
        }

        public void remove(ElementList.Item<?> row)
        {
            if(row.getObject() instanceof FieldHolder fh)
            {
                // Arrays are cleared to a zero-length array of their element type, other object
                // fields to null.
                Class<?> type = fh.field.getType();
                // Primitive fields cannot hold null, so they are left alone and changed is not
                // called.
                if(type.isPrimitive())
                {
                    return;
                }
                set(fh, type.isArray() ? Array.newInstance(type.getComponentType(), 0) : null);
            }
            else if(row.getObject() instanceof ItemCollapsible entry)
            {
                if(entry.parentObject instanceof Map<?, ?> map)
                {
                    // Map rows hold the key, so the entry is removed by key.
                    map.remove(entry.heldObject);
                }
                else if(holderOf(node) != null)
                {
                    // The array is rebuilt without the element and written back through the node's
                    // holder as an array of the same element type; List.remove drops only the
                    // first equal element, so of two equal elements one stays.
                    List<Object> objects = new ArrayList<>(Arrays.asList((Object[])entry.parentObject));
                    objects.remove(entry.heldObject);
                    set(holderOf(node), objects.toArray((Object[])Array.newInstance(entry.parentObject.getClass().getComponentType(), 0)));
                }
            }
            // Runs for every case that did not return early, even when no branch matched.
            changed();
        }

        /**
         * Puts a new condition or outcome of that type where the "+" menu points.
         */
        public void add(String key)
        {
            Object holder = holder();
            if(holder == null)
            {
                // With no target, a "+" choice does nothing.
                return;
            }
            try
            {
                Class<?> type = type(holder);
                // Looks the key up in the type map and builds the class with its no-argument
                // constructor; a failure is printed and nothing is written.
                Object object = types(componentOf(type)).get(key).getDeclaredConstructor().newInstance();
                if(type.isArray())
                {
                    // A null array counts as empty: length 2 becomes 3 with the new object at
                    // index 2, and null becomes a one-element array.
                    Object[] array = get(holder) == null ? (Object[])Array.newInstance(type.getComponentType(), 0) : (Object[])get(holder);
                    array = Arrays.copyOf(array, array.length + 1);
                    array[array.length - 1] = object;
                    object = array;
                }
                set(holder, object);
                changed();
            }
            catch(ReflectiveOperationException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * The "+" menu points at the selected row's field when it takes conditions or outcomes,
         * otherwise at the node when it does.
         */
        public Object holder()
        {
            ElementList.Item<?> row = (ElementList.Item<?>)list.m_7222_();
            if(row != null && row.getObject() instanceof FieldHolder fh && componentOf(type(fh)) != null)
            {
                return fh;
            }
            Object holder = node == null ? null : holderOf(node);
            // A map entry whose value is null has type Object, so it is never a target.
            return holder != null && componentOf(type(holder)) != null ? holder : null;
        }

        public void updateMenu()
        {
            Object holder = holder();
            // Keys are sorted; with no target the menu is empty.
            addMenu.objects = holder == null ? new ArrayList<>() : types(componentOf(type(holder))).keySet().stream().sorted().toList();
        }

        /**
         * Tells the navigation and this panel to show the changed values.
         */
        public void changed()
        {
            WorkspaceConfigs workspace = parentFragment.parent;
            ((WindowNavigation.ViewNavigation)workspace.getByWindowType(WindowNavigation.class).currentView).repopulateList();
            // The navigation list is repopulated before this window is refreshed.
            workspace.refreshContentsWindow();
        }

        /**
         * What the node's value can be written through: its field, or its map entry.
         */
        public static Object holderOf(ItemCollapsible node)
        {
            if(node.heldObject instanceof Field field)
            {
                // A field node's owning object is its parentObject.
                return new FieldHolder(field, node.parentObject);
            }
            // Any other node, such as an array element, has no holder and cannot be written
            // through one.
            return node.heldObject instanceof Map.Entry ? node.heldObject : null;
        }

        public static Object get(Object holder)
        {
            try
            {
                // Any holder that is not a FieldHolder is cast to Map.Entry; an inaccessible field
                // reads as null.
                return holder instanceof FieldHolder fh ? fh.field.get(fh.object) : ((Map.Entry<?, ?>)holder).getValue();
            }
            catch(IllegalAccessException e)
            {
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        public static void set(Object holder, Object value)
        {
            // A field that cannot be accessed is left unchanged without any notice.
            try
            {
                if(holder instanceof FieldHolder fh)
                {
                    fh.field.set(fh.object, value);
                }
                else
                {
                    ((Map.Entry<Object, Object>)holder).setValue(value);
                }
            }
            catch(IllegalAccessException ignored)
            {
            }
        }

        public static Class<?> type(Object holder)
        {
            if(holder instanceof FieldHolder fh)
            {
                return fh.field.getType();
            }
            Object value = holder == null ? null : get(holder);
            // For a map entry the runtime class of its current value is used, and Object when
            // there is none.
            return value == null ? Object.class : value.getClass();
        }

        /**
         * Condition or Outcome when the type, or its arrays' element type, is one, else null.
         */
        public static Class<?> componentOf(Class<?> type)
        {
            Class<?> component = type.isArray() ? type.getComponentType() : type;
            // Condition is tested first: Outcome[] gives Outcome, String gives null.
            return Condition.class.isAssignableFrom(component) ? Condition.class : Outcome.class.isAssignableFrom(component) ? Outcome.class : null;
        }

        public static Map<String, ? extends Class<?>> types(Class<?> component)
        {
            // Any component other than Condition, null included, gets the outcome types.
            return component == Condition.class ? Condition.CONDITION_TYPES : Outcome.OUTCOME_TYPES;
        }

        /**
         * One field of one object.
         */
        public static class FieldHolder
        {
            public Field field;
            /**
             * The instance whose field is read and written; get and set pass it to Field.get and
             * Field.set.
             */
            public Object object;

            public FieldHolder(Field field, Object object)
            {
                this.field = field;
                this.object = object;
            }
        }
    }
}
