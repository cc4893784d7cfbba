/*
 * Collects setup values in working copies and writes them to the configuration only in save. The
 * constructor copies each provider's configured tokens into tokens, the edit buttons replace
 * entries there, and streamerName holds the typed name. save pushes all of it into the config,
 * updates the global streamer variable and restarts the sockets, while m_7379_ closes an open
 * token list before the screen itself.
 */
package me.pridenia.mods.cci.client.gui.cci.firstrun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowEditList;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint.Property.Type;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * First-run setup: for each socket provider its token instructions and a button editing its
 * tokens, then the streamer name. Done saves them to the client config, turns firstRun off and
 * restarts the sockets; Cancel leaves everything as it was.
 */
public class WorkspaceFirstRun extends Workspace
{
    /**
     * Each list is a copy, so edits here leave the config untouched until save.
     */
    public HashMap<SocketProvider, List<String>> tokens = new HashMap<>();
    public ElementTextField streamerName;

    public WorkspaceFirstRun(Screen lastScreen)
    {
        super(lastScreen, Component.m_237115_("cci.firstRun.setup.name"), ContentCreatorIntegration.configClient.guiMinecraftStyle.get());
        for(SocketProvider provider : SocketHandler.SOCKET_PROVIDERS)
        {
            tokens.put(provider, new ArrayList<>(provider.getConfigTokens().get()));
        }
    }

    @Override
    protected void m_7856_()
    {
        // Built once; later m_7856_ calls keep the existing windows, an open token list included.
        if(windows.isEmpty())
        {
            Window<WorkspaceFirstRun> window = new Window<>(this);
            window.disableDockingEntirely();
            View<Window<WorkspaceFirstRun>> view = new View<>(window, "cci.firstRun.setup.name");
            ElementScrollView scroll = ElementScrollView.withBar(view, 28, new ElementScrollView(view));

            for(SocketProvider provider : SocketHandler.SOCKET_PROVIDERS)
            {
                // The leading " " entry puts a blank line before each provider's section.
                scroll.addElement(new ElementTextWrapper(scroll).setText(List.of(" ", ChatFormatting.GOLD + provider.name(), I18n.m_118938_(provider.tokenInstructions()))));
                // The editor gets the current working list; its callback stores the returned list
                // and relabels this button with the new count.
                ElementButton<Fragment> edit = new ElementButton<>(scroll, label(provider), button -> openWindowInCenter(new WindowEditList(this, provider.name(), tokens.get(provider), list -> {
                    tokens.put(provider, list);
                    button.text = label(provider);
                }), 0.6D, 0.6D, true));
                edit.setSize(100, 20);
                scroll.addElement(edit);
            }
            scroll.addElement(new ElementTextWrapper(scroll).setText(List.of(" ", I18n.m_118938_("cci.config.streamerName"))));
            // Prefilled with the configured name; save reads its text back.
            scroll.addElement(streamerName = new ElementTextField(scroll, ContentCreatorIntegration.configClient.streamerName.get()));

            ElementButton<Fragment> done = new ElementButton<>(view, "gui.done", button -> save());
            done.setSize(60, 20).setConstraint(new Constraint(done).right(view, Type.RIGHT, 3).bottom(view, Type.BOTTOM, 3));
            // Calls the superclass close directly, so Cancel closes the screen even while a token
            // list is open, and nothing is saved.
            ElementButton<Fragment> cancel = new ElementButton<>(view, "gui.cancel", button -> super.m_7379_());
            // Cancel sits 3 pixels left of Done, which sits 3 pixels in from the bottom right
            // corner.
            cancel.setSize(60, 20).setConstraint(new Constraint(cancel).right(done, Type.LEFT, 3).bottom(view, Type.BOTTOM, 3));
            view.elements.add(done);
            view.elements.add(cancel);

            window.setView(view);
            openWindowInCenter(window, 0.9D, 0.9D, false);
        }
        super.m_7856_();
    }

    private String label(SocketProvider provider)
    {
        // A provider holding three tokens is labelled with its name followed by " [3]".
        return provider.name() + " [" + tokens.get(provider).size() + "]";
    }

    public void save()
    {
        for(Map.Entry<SocketProvider, List<String>> entry : tokens.entrySet())
        {
            entry.getKey().getConfigTokens().set(entry.getValue());
            // Each provider's list is set and saved separately.
            entry.getKey().getConfigTokens().save();
        }
        // The name is trimmed before saving; an empty result sets the streamer variable to
        // Event.getPlayerName() instead.
        String name = streamerName.text.trim();
        ContentCreatorIntegration.configClient.streamerName.set(name);
        ContentCreatorIntegration.configClient.streamerName.save();
        EventHandler.GLOBAL_VARIABLES.put("streamer", name.isEmpty() ? Event.getPlayerName() : name);

        // The sockets are stopped and started again only after every token list has been saved.
        SocketHandler.killSockets(null, -1);
        SocketHandler.initialiseSockets(null, -1);
        // firstRun is cleared last, after the tokens, the name and the socket restart.
        ContentCreatorIntegration.configClient.firstRun.set(false);
        ContentCreatorIntegration.configClient.firstRun.save();
        // super.m_7379_ closes the whole screen, skipping the override below.
        super.m_7379_();
    }

    /**
     * Escape closes an open token list first.
     */
    @Override
    public void m_7379_()
    {
        // The first window is the setup window; any window after it here is a token list opened
        // over it, and the last one is removed.
        if(windows.size() > 1)
        {
            removeWindow(windows.get(windows.size() - 1));
            return;
        }
        super.m_7379_();
    }
}
