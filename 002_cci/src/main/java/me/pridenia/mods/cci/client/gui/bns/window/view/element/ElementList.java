/*
 * A scroll view whose children are Item rows, each wrapping one object, with a single selection
 * that follows focus. m_7522_ is the one place where selection changes, so clicks, arrow keys and
 * direct calls all update the selected flags and fire the handlers the same way. Items size their
 * height to their contents in init, and react to double clicks, right-click releases and Enter
 * through optional handlers.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.glfw.GLFW;

/**
 * A scrolling list of items. The focused item is the selected one: focusing another item, by
 * clicking it, the arrow keys or m_7522_, deselects the old one and selects the new one, and both
 * are told through their selection handlers.
 */
public class ElementList<P extends Fragment> extends ElementScrollView
{
    public ArrayList<Item<?>> items = new ArrayList<>();

    public ElementList(P parent)
    {
        super(parent);
    }

    @Override
    public ElementList<P> setScrollVertical(ElementScrollBar<?> bar)
    {
        super.setScrollVertical(bar);
        return this;
    }

    @Override
    public ElementList<P> setScrollHorizontal(ElementScrollBar<?> bar)
    {
        super.setScrollHorizontal(bar);
        return this;
    }

    @Override
    public List<? extends Fragment> children()
    {
        return items;
    }

    public <T> Item<T> addItem(T object)
    {
        Item<T> item = new Item<>(this, object);
        item.constraint = Constraint.sizeOnly(item);
        // sizeOnly ties no side, so the list places the row itself, and the row takes the list's
        // width as it is now.
        item.width = width;
        items.add(item);
        return item;
    }

    @Override
    public void m_7522_(Fragment fragment)
    {
        Fragment old = focused;
        super.m_7522_(fragment);
        // Refocusing the item that already has focus fires nothing.
        if(old != fragment)
        {
            // Deselection is fired first, so every selection handler runs on both changes and must
            // check selected; the old item is cleared before the new one is set.
            if(old instanceof Item<?> item)
            {
                item.selected = false;
                item.fireSelection();
            }
            if(fragment instanceof Item<?> item)
            {
                item.selected = true;
                item.fireSelection();
            }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        int step = keyCode == GLFW.GLFW_KEY_DOWN ? 1 : keyCode == GLFW.GLFW_KEY_UP ? -1 : 0;
        if(step == 0 || items.isEmpty())
        {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        // indexOf gives -1 when no item has focus, so Down lands on the first item, and Up,
        // clamped from -2, does too. At either end the index is clamped, and because the same item
        // is refocused, no handler fires.
        m_7522_(items.get(Math.max(0, Math.min(items.size() - 1, items.indexOf(focused) + step))));
        return true;
    }

    /**
     * One row holding an object. Its height fits the elements inside that are not tied at the
     * bottom. Two left clicks within guiDoubleClickSpeed ticks run the double-click handler, a
     * right click released on it the right-click handler, and Enter the enter responder.
     */
    public static class Item<T> extends Element<ElementList<?>>
    {
        public T object;
        public boolean selected;
        private Consumer<Item<T>> selectionHandler, doubleClickHandler, rightClickHandler;
        private Predicate<Item<T>> enterResponder;
        /**
         * Time of the last left click that has not yet completed a double click; 0 means none.
         */
        private long lastClick;

        public Item(ElementList<?> parent, T object)
        {
            super(parent);
            this.object = object;
        }

        public T getObject()
        {
            return object;
        }

        public Item<T> setSelectionHandler(Consumer<Item<T>> handler)
        {
            selectionHandler = handler;
            return this;
        }

        public Item<T> setDoubleClickHandler(Consumer<Item<T>> handler)
        {
            doubleClickHandler = handler;
            return this;
        }

        public Item<T> setRightClickHandler(Consumer<Item<T>> handler)
        {
            rightClickHandler = handler;
            return this;
        }

        /**
         * The responder returns whether it used the key.
         */
        public Item<T> setEnterResponder(Predicate<Item<T>> responder)
        {
            enterResponder = responder;
            return this;
        }

        public void fireSelection()
        {
            if(selectionHandler != null)
            {
                selectionHandler.accept(this);
            }
        }

        public Item<T> addTextWrapper(String text)
        {
            ElementTextWrapper wrapper = new ElementTextWrapper(this).setText(text);
            // Spans the row with 2 pixels free on each side and sits one border below its top; its
            // bottom stays free so that init can measure it.
            wrapper.setConstraint(new Constraint(wrapper).left(this, Type.LEFT, 2).right(this, Type.RIGHT, 2).top(this, Type.TOP, getBorderSize()));
            addElement(wrapper);
            return this;
        }

        @Override
        public void init()
        {
            // The first pass places the children with the current height so that their bottoms can
            // be measured.
            super.init();
            int bottom = 0;
            for(Element<?> element : elements)
            {
                // Children tied at the bottom are skipped, since their position depends on the
                // height being computed.
                if(element.constraint == null || element.constraint.get(Type.BOTTOM) == null)
                {
                    bottom = Math.max(bottom, element.getBottom() - top);
                }
            }
            // With a border of 2 and a 9-pixel text wrapper placed 2 below the top, the deepest
            // bottom is 11 and the height becomes 13.
            height = bottom + getBorderSize();
            // The second pass places the children again against the new height.
            super.init();
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button)
        {
            super.m_6375_(mouseX, mouseY, button);
            if(button == 0 && doubleClickHandler != null)
            {
                long now = System.currentTimeMillis();
                // guiDoubleClickSpeed counts ticks of 50 milliseconds, so a setting of 5 allows
                // 250 ms between the two clicks. Since lastClick starts at 0, a first click never
                // counts.
                if(now - lastClick <= ContentCreatorIntegration.configClient.guiDoubleClickSpeed.get() * 50L)
                {
                    // Reset so that a third quick click starts a new pair instead of firing again.
                    lastClick = 0;
                    doubleClickHandler.accept(this);
                    return true;
                }
                lastClick = now;
            }
            return true;
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button)
        {
            // Needs m_5953_ to hold at the release point; otherwise the release goes to the
            // default handling.
            if(button == 1 && rightClickHandler != null && m_5953_(mouseX, mouseY))
            {
                rightClickHandler.accept(this);
                return true;
            }
            return super.m_6348_(mouseX, mouseY, button);
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers)
        {
            // A responder returning false lets Enter fall through to the default handling.
            if((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && enterResponder != null && enterResponder.test(this))
            {
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
        {
            if(selected)
            {
                // The highlight is drawn before the children, so their text stays on top of it.
                graphics.m_280509_(left, top, getRight(), getBottom(), 0x40FFFFFF);
            }
            super.render(graphics, mouseX, mouseY, partialTicks);
        }
    }
}
