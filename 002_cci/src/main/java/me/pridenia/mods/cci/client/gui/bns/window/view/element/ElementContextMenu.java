/*
 * A text-less button that, when triggered, builds a throwaway window listing its objects by their
 * toString and places it next to itself. The window removes itself on losing focus or on Escape.
 * Picking an entry removes the window before the handler gets this element and the picked item.
 * Nothing opens when the list is empty.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;

import org.lwjgl.glfw.GLFW;

/**
 * A right click, or a left one after lmbTriggers, opens a menu below it listing the objects. The
 * menu closes when an entry is picked, which is handed to the handler, on Escape, or when another
 * window takes the focus.
 */
public class ElementContextMenu extends ElementButton<Fragment>
{
    public List<?> objects;
    public BiConsumer<ElementContextMenu, ElementList.Item<?>> handler;
    /**
     * Gives the tooltip of each entry, when set.
     */
    public Function<Object, String> tooltips;
    public boolean lmb;

    public ElementContextMenu(Fragment parent, List<?> objects, BiConsumer<ElementContextMenu, ElementList.Item<?>> handler)
    {
        // Clicks still end in the inherited trigger, so code calling trigger opens the menu too.
        super(parent, "", button -> ((ElementContextMenu)button).open());
        this.objects = objects;
        this.handler = handler;
    }

    public ElementContextMenu lmbTriggers()
    {
        lmb = true;
        return this;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        if(button == 1 || lmb && button == 0)
        {
            trigger();
            return true;
        }
        return false;
    }

    public void open()
    {
        Workspace workspace = getWorkspace();
        if(objects.isEmpty())
        {
            return;
        }
        Window<Workspace> menu = new Window<>(workspace)
        {
            @Override
            public void m_93692_(boolean focused)
            {
                super.m_93692_(focused);
                if(!focused)
                {
                    workspace.removeWindow(this);
                }
            }

            @Override
            public boolean m_7933_(int keyCode, int scanCode, int modifiers)
            {
                if(keyCode == GLFW.GLFW_KEY_ESCAPE)
                {
                    workspace.removeWindow(this);
                    return true;
                }
                return super.m_7933_(keyCode, scanCode, modifiers);
            }
        };
        View<Window<Workspace>> view = new View<>(menu, "");
        ElementList<?> list = ElementScrollView.withBar(view, 3, new ElementList<>(view));
        // Width starts at the element's own width and grows to fit the widest entry plus 24: with
        // a 60-wide element and a 100-pixel entry it becomes 124.
        int width = this.width;
        for(Object object : objects)
        {
            ElementList.Item<Object> item = list.addItem(object).addTextWrapper(object.toString());
            item.setSelectionHandler(picked -> {
                // The menu is removed before the handler runs, so the handler sees the workspace
                // without it.
                workspace.removeWindow(menu);
                handler.accept(this, picked);
            });
            // A null tooltips function leaves every entry without a tooltip.
            item.tooltip = tooltips == null ? null : tooltips.apply(object);
            width = Math.max(width, font().m_92895_(object.toString()) + 24);
        }
        menu.setView(view);
        menu.disableTitle();
        menu.disableDockingEntirely();
        // below the element, or above it when there is no room below
        int height = Math.min(objects.size() * 12 + 12, workspace.f_96544_);
        // The height is twelve per entry plus twelve, capped at f_96544_, so three entries give
        // 48.
        menu.size(width, height);
        // Shifted left where needed, so that left plus width is at most workspace.f_96543_.
        menu.left = Math.min(left, workspace.f_96543_ - width);
        // With the element's bottom at 200, a height of 48 and f_96544_ at 230, 248 exceeds 230,
        // so the menu goes 48 above the element's top, but never above 0.
        menu.top = getBottom() + height <= workspace.f_96544_ ? getBottom() : Math.max(0, top - height);
        workspace.windows.add(menu);
        workspace.m_7522_(menu);
        menu.init();
    }
}
