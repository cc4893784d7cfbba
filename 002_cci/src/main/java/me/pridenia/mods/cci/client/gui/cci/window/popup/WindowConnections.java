/*
 * Builds a popup that lists the socket providers and sockets held in SocketHandler's static
 * collections, and restarts them on request. Rows are rebuilt from those collections when the view
 * first opens, every 20 ticks after that, and after each restart. The selected row survives a
 * rebuild because the provider or socket behind it is remembered and found again. The reload
 * button, the row handlers and the OK button all work through the same view methods.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;

/**
 * Lists each socket provider with its number of tokens, and under it its open sockets and whether
 * they are connected. Double-clicking or Enter on a row restarts that provider or that socket; the
 * reload button restarts them all, so changed tokens are picked up.
 */
public class WindowConnections extends Window<WorkspaceConfigs>
{
    public WindowConnections(WorkspaceConfigs parent)
    {
        super(parent);
        // The view is created with this window as its parent, so its OK button can remove this
        // window from the workspace.
        setView(new ViewConnections(this));
        disableDockingEntirely();
    }

    public static class ViewConnections extends View<WindowConnections>
    {
        public ElementList<?> list;
        /**
         * Counts ticks since the view was made and is only read modulo 20. Even after the int
         * wraps around, multiples of 20 still give 0.
         */
        public int ticks;

        public ViewConnections(@Nonnull WindowConnections parent)
        {
            super(parent, "cci.gui.toolbar.connections");

            list = ElementScrollView.withBar(this, 28, new ElementList<>(this));

            // Restarting with a null type takes the branch in restart that kills every socket
            // before they are initialised again.
            ElementButton<?> restart = new ElementButton<>(this, "cci.gui.toolbar.reload", btn -> restart(null, -1));
            restart.setSize(80, 20).setConstraint(new Constraint(restart).left(this, Constraint.Property.Type.LEFT, 3).bottom(this, Constraint.Property.Type.BOTTOM, 3));
            elements.add(restart);

            ElementButton<?> button = new ElementButton<>(this, I18n.m_118938_("gui.ok"), btn -> getWorkspace().removeWindow(parent));
            button.setSize(60, 20).setConstraint(new Constraint(button).right(this, Constraint.Property.Type.RIGHT, 3).bottom(this, Constraint.Property.Type.BOTTOM, 3));
            elements.add(button);
        }

        @Override
        public void init()
        {
            super.init();
            // The list is filled here only while it is empty, so running init again keeps the
            // current rows and selection.
            if(list.items.isEmpty())
            {
                populate();
            }
        }

        @Override
        public void tick()
        {
            super.tick();
            // sockets connect and drop on their own threads, so the states are read again each second
            if(++ticks % 20 == 0)
            {
                populate();
            }
        }

        /**
         * Rebuilds the rows, keeping the selected one selected.
         */
        public void populate()
        {
            // The provider or socket behind the selected row is kept instead of the row itself,
            // because the rows are thrown away and made again below.
            Object selected = list.m_7222_() == null ? null : ((ElementList.Item<?>)list.m_7222_()).getObject();
            // m_7522_ is given null before the items are cleared. If the old object is not found
            // again, no row stays selected.
            list.m_7522_(null);
            list.items.clear();
            for(SocketProvider provider : SocketHandler.SOCKET_PROVIDERS)
            {
                // A provider row shows its name and token count: a provider named X with three
                // tokens reads "X [3]". Its id of -1 makes restart cover every socket of that
                // type.
                addRow(provider, provider.name() + " [" + provider.getConfigTokens().get().size() + "]", provider.type(), -1);
                // Every socket is checked against each provider. A socket that no provider claims
                // gets no row, and one claimed by two providers gets two rows.
                for(ISocket socket : SocketHandler.sockets)
                {
                    if(provider.isOurs(socket))
                    {
                        // Socket rows are indented under their provider and show the id with a
                        // green tick when open or a red cross when not, e.g. "  #2" followed by
                        // the mark.
                        addRow(socket, "  #" + socket.getSocketId() + " " + (socket.isOpen() ? ChatFormatting.GREEN + "\u2714" : ChatFormatting.RED + "\u2718"), provider.type(), socket.getSocketId());
                    }
                }
            }
            list.init();
            for(ElementList.Item<?> item : list.items)
            {
                // Objects are matched by identity. A socket that has since been replaced by a new
                // object is not reselected.
                if(item.getObject() == selected)
                {
                    list.m_7522_(item);
                }
            }
        }

        private void addRow(Object object, String text, String type, int id)
        {
            ElementList.Item<Object> item = list.addItem(object).addTextWrapper(text);
            // Each row captures its own type and id, so double-click and Enter both restart
            // exactly what that row shows. Enter always returns true after restarting.
            item.setDoubleClickHandler(row -> restart(type, id));
            item.setEnterResponder(row -> {
                restart(type, id);
                return true;
            });
        }

        /**
         * A null type restarts every socket, an id of -1 every socket of the type.
         */
        public void restart(String type, int id)
        {
            // Only the restart-everything case kills sockets first. For example, restart("x", 3)
            // goes straight to initialiseSockets("x", 3).
            if(type == null)
            {
                SocketHandler.killSockets(null, -1);
            }
            SocketHandler.initialiseSockets(type, id);
            // The rows are rebuilt at once so the new state shows without waiting for the next
            // 20-tick refresh.
            populate();
        }
    }
}
