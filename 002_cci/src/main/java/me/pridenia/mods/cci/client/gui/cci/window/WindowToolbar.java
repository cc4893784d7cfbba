/*
 * Builds the fixed top toolbar of the configuration workspace as one row of constraint-positioned
 * controls. The row is laid out inward from both edges: from the left a profile dropdown, a
 * profile button, and the events and connections buttons; from the right exit, save, reload, help
 * and a server indicator. ViewToolbar holds the shared state: the profile name list, a clipboard
 * text element cleared by a tick countdown, and an indicator re-synced every tick. Profile
 * changes, reloads and saves all re-read global configuration state and then call reloadGui, which
 * puts a new screen in place when the workspace lookup returns a different instance.
 */
package me.pridenia.mods.cci.client.gui.cci.window;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.core.EventHandlerClient;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementDropdownContextMenu;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementToggleTextable;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowConnections;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEventsViewer;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowHelp;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.apache.commons.io.FileUtils;

/**
 * A window that only hosts ViewToolbar and stays fixed in place.
 */
public class WindowToolbar extends Window<WorkspaceConfigs>
{
    public WindowToolbar(WorkspaceConfigs parent)
    {
        super(parent);

        this.setView(new ViewToolbar(this));

        // The height is one 20-pixel row plus the border on both sides; with a border of 2, for
        // example, the window is 24 pixels tall.
        this.size(200, 20 + borderSize.get() * 2);

        // The toolbar cannot be docked, dragged, resized or raised, and has no title, so it keeps
        // the position the workspace gives it.
        this.disableDockingEntirely();
        this.disableBringToFront();
        this.disableDrag();
        this.disableDragResize();
        this.disableTitle();
    }

    /**
     * The cast holds as long as the view installed in the constructor is never replaced with
     * another View type.
     */
    @Override
    public ViewToolbar getCurrentView()
    {
        return (ViewToolbar)super.getCurrentView();
    }

    public static class ViewToolbar extends View<WindowToolbar>
    {
        /**
         * This list object is handed to the dropdown in the constructor, and populateProfileNames
         * clears and refills it in place rather than assigning a new list.
         */
        public ArrayList<String> profileNames = new ArrayList<>();
        public ElementTextWrapper clipboardText;
        /**
         * The number of ticks left before clipboardText is reset; zero or below means no countdown
         * is running, and callers set it since nothing here does.
         */
        public int textTimeout;

        /**
         * tick overwrites this toggle's state from Outcome.canDoServerOutcomes, so a click only
         * changes the label until the next tick.
         */
        public ElementToggleTextable<?> serverIndicator;

        public ViewToolbar(@Nonnull WindowToolbar parent)
        {
            super(parent, "");

            int padding = 3;

            // The names must be filled before the dropdown is built, so that it starts with the
            // current set of profile directories.
            populateProfileNames();

            int buttonWidth = 80;

            // The dropdown label starts as the current profile directory's name, and the callback
            // acts only when an item becomes selected, not when one is cleared.
            ElementDropdownContextMenu<?> profileSetter = new ElementDropdownContextMenu<>(this, ContentCreatorIntegration.cciProfileDir.getFileName().toString(), profileNames, (menu, item) -> {
                if(item.selected)
                {
                    @SuppressWarnings("unchecked") ElementDropdownContextMenu<String> contextMenu = (ElementDropdownContextMenu<String>)menu;

                    // Trimming keeps stray whitespace around a list entry from being passed on as
                    // part of the profile name.
                    contextMenu.text = item.getObject().toString().trim();
                    changeProfile(contextMenu.text);
                }
            });
            profileSetter.setSize(buttonWidth, 20);
            profileSetter.setConstraint(new Constraint(profileSetter)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(profileSetter);

            // Shift opens the profile folder, Ctrl renames the current profile, otherwise a new profile is created
            ElementButton<?> newProfile = new ElementButton<>(this, "+", btn -> {
                if(Screen.m_96638_())
                {
                    Util.m_137581_().m_137644_(ContentCreatorIntegration.cciProfileDir.toFile());
                }
                else if(Screen.m_96637_())
                {
                    // The rename dialog starts with the current profile name and moves the whole
                    // profile directory to a sibling path before switching to it. If the move
                    // throws, the profile stays as it was and only the error popup is shown.
                    getWorkspace().openWindowInCenter(new WindowEditString(parentFragment.parent, ContentCreatorIntegration.cciProfileDir.getFileName().toString(), text -> {
                        String newProf = text;
                        // Each character in SharedConstants.f_136184_, then every dot, slash and
                        // double quote, becomes an underscore; for example "my.profile/x" turns
                        // into "my_profile_x".
                        char[] illegalChars = SharedConstants.f_136184_;
                        for(char c : illegalChars)
                        {
                            newProf = newProf.replace(c, '_');
                        }
                        newProf = newProf.replaceAll("[./\"]", "_");
                        // Names longer than 255 characters keep only their first 255; a
                        // 300-character name loses its last 45.
                        if(newProf.length() > 255)
                        {
                            newProf = newProf.substring(0, 255);
                        }

                        try
                        {
                            // Files.move without options fails with an IOException when the target
                            // already exists, so renaming onto an existing profile lands in the
                            // catch block.
                            Files.move(ContentCreatorIntegration.cciProfileDir, ContentCreatorIntegration.cciProfileDir.getParent().resolve(newProf));
                            changeProfile(newProf);

                            profileSetter.text = newProf;
                        }
                        catch(IOException e)
                        {
                            WindowPopup.popup(getWorkspace(), 0.3D, 0.3D, w -> {
                            }, I18n.m_118938_("cci.command.profile.errorChangingProfile", text));
                            e.printStackTrace();
                        }
                    }), 0.8, 100D, true);
                }
                else
                {
                    // The new-profile path applies the same sanitizing as the rename path but
                    // creates no directory itself; the cleaned name goes straight to
                    // changeProfile. Any change to the name rules must be made in both places.
                    getWorkspace().openWindowInCenter(new WindowEditString(parentFragment.parent, "NewProfile", text -> {
                        String newProf = text;
                        char[] illegalChars = SharedConstants.f_136184_;
                        for(char c : illegalChars)
                        {
                            newProf = newProf.replace(c, '_');
                        }
                        newProf = newProf.replaceAll("[./\"]", "_");
                        if(newProf.length() > 255)
                        {
                            newProf = newProf.substring(0, 255);
                        }
                        changeProfile(newProf);

                        profileSetter.text = newProf;
                    }), 0.8, 100D, true);
                }
            });
            newProfile.setSize(14, 14)
                    .setTooltip(I18n.m_118938_("cci.gui.toolbar.newProfile"));
            newProfile.setConstraint(new Constraint(newProfile)
                    .left(profileSetter, Constraint.Property.Type.RIGHT, padding)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(newProfile);

            // The events button sits 16 pixels right of the profile button, leaving a gap between
            // the profile controls and the rest.
            ElementButton<?> events = new ElementButton<>(this, "cci.gui.toolbar.events", btn -> getWorkspace().openWindowInCenter(new WindowEventsViewer(parentFragment.parent), 0.6D, 0.9D, true));
            events.setSize(buttonWidth, 20)
                    .setTooltip(I18n.m_118938_("cci.gui.toolbar.eventViewer"));
            events.setConstraint(new Constraint(events)
                    .left(newProfile, Constraint.Property.Type.RIGHT, 16)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(events);

            // A popup appears only when no socket is active and no provider has any configured
            // token. Otherwise the connections window opens, even if it will list no live
            // connection yet.
            ElementButton<?> connections = new ElementButton<>(this, "cci.gui.toolbar.connections", btn -> {
                boolean hasSocket = false;
                for(SocketProvider socketProvider : SocketHandler.SOCKET_PROVIDERS)
                {
                    // The scan stops at the first provider whose token list is non-empty, since
                    // one is enough to allow the window.
                    if(socketProvider.getConfigTokens().get().size() > 0)
                    {
                        hasSocket = true;
                        break;
                    }
                }
                if(SocketHandler.sockets.isEmpty() && !hasSocket)
                {
                    WindowPopup.popup(parentFragment.parent, 0.3D, 110D, w -> {
                    }, I18n.m_118938_("cci.command.nosockets"));
                }
                else
                {
                    WindowConnections window = new WindowConnections(parentFragment.parent);
                    getWorkspace().openWindowInCenter(window, 0.4D, 0.5D, true);
                    // init runs only after openWindowInCenter has added the window to the
                    // workspace.
                    window.init();
                }
            });
            connections.setSize(buttonWidth, 20);
            connections.setConstraint(new Constraint(connections)
                    .left(events, Constraint.Property.Type.RIGHT, 15)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(connections);

            // A single space rather than an empty string keeps the element in the layout while it
            // shows nothing. tick resets it to this same value when the countdown ends.
            clipboardText = new ElementTextWrapper(this);
            clipboardText.setText(" ").setWidth(100);
            // Only a left constraint is given, so unlike the buttons this element is not stretched
            // between the top and bottom edges.
            clipboardText.setConstraint(new Constraint(clipboardText)
                    .left(connections, Constraint.Property.Type.RIGHT, 8));
            elements.add(clipboardText);

            // In the first branch the screen closes only if save returns true; a failed write
            // keeps it open and shows the error popup. The other branch closes the screen without
            // calling save.
            ElementButton<?> exitButton = new ElementButton<>(this, "cci.gui.toolbar.exit", btn -> {
                if (Screen.m_96638_())
                {
                    if(save())
                    {
                        ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237115_("cci.gui.toolbar.saveApplied"), 0xffffff00, null, -1, 0));
                        parentFragment.parent.m_7379_();
                    }
                    else
                    {
                        WindowPopup.popup(parentFragment.parent, 0.3D, 110D, w -> {
                        }, I18n.m_118938_("cci.gui.toolbar.saveError"));
                    }
                }
                else
                {
                    parentFragment.parent.m_7379_();
                }
            });
            exitButton.setSize(buttonWidth, 20)
                    .setTooltip(I18n.m_118938_("cci.gui.toolbar.shiftSave"));
            // The right-hand group is chained from this button: save, reload, help and the server
            // indicator each sit 15 pixels left of the previous one.
            exitButton.setConstraint(new Constraint(exitButton)
                    .right(this, Constraint.Property.Type.RIGHT, padding)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(exitButton);

            ElementButton<?> saveButton = new ElementButton<>(this, "cci.gui.toolbar.save", btn -> {
                if(!save())
                {
                    WindowPopup.popup(parentFragment.parent, 0.3D, 110D, w -> {
                    }, I18n.m_118938_("cci.gui.toolbar.saveError"));
                }
            });
            saveButton.setSize(buttonWidth, 20).setTooltip(I18n.m_118938_("cci.gui.button.save"));
            saveButton.setConstraint(new Constraint(saveButton)
                    .right(exitButton, Constraint.Property.Type.LEFT, 15)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(saveButton);

            ElementButton<?> reload = new ElementButton<>(this, "cci.gui.toolbar.reload", btn -> reloadConfigs());
            reload.setSize(buttonWidth, 20).setTooltip(I18n.m_118938_("cci.gui.button.reloadConfigurations"));
            reload.setConstraint(new Constraint(reload)
                    .right(saveButton, Constraint.Property.Type.LEFT, 15)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(reload);

            ElementButton<?> helpButton = new ElementButton<>(this, "cci.gui.toolbar.help", btn -> getWorkspace().openWindowInCenter(new WindowHelp(parentFragment.parent), 0.6D, 0.8D, true));
            helpButton.setSize(buttonWidth, 20);
            helpButton.setConstraint(new Constraint(helpButton)
                    .right(reload, Constraint.Property.Type.LEFT, 15)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(helpButton);

            // The tooltip is followed by the two labels; the "no" and "yes" words are formatted
            // into the same translation key.
            serverIndicator = new ElementToggleTextable<>(this, I18n.m_118938_("cci.gui.toolbar.server.tooltip"),
                    I18n.m_118938_("cci.gui.toolbar.server", I18n.m_118938_("gui.no")),
                    I18n.m_118938_("cci.gui.toolbar.server", I18n.m_118938_("gui.yes")),
                    btn -> {
                        // A click flips the state and swaps the label, but tick replaces both
                        // again on the next tick.
                        btn.toggleState = !btn.toggleState;
                        btn.text = btn.toggleState ? btn.onString : btn.offString;
               });
            serverIndicator.setSize(buttonWidth, 20);
            serverIndicator.constraints()
                    .right(helpButton, Constraint.Property.Type.LEFT, 15)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, padding);
            elements.add(serverIndicator);
        }

        /**
         * Lists every directory beside the current profile directory, skipping "logs" and "libs",
         * as a profile candidate. File.listFiles gives no ordering guarantee, so the dropdown
         * order follows the filesystem.
         */
        public void populateProfileNames()
        {
            profileNames.clear();
            File workingDir = ContentCreatorIntegration.cciProfileDir.getParent().toFile();
            for(File file : workingDir.listFiles())
            {
                if(file.isDirectory() && !file.getName().equals("logs") && !file.getName().equals("libs"))
                {
                    profileNames.add(file.getName());
                }
            }
        }

        @Override
        public void tick()
        {
            super.tick();

            // The countdown runs only while the value is positive. For example, a value of 40
            // clears the text on the 40th tick after it was set, and then stops because the value
            // is zero.
            if(textTimeout > 0)
            {
                textTimeout--;
                if(textTimeout == 0)
                {
                    clipboardText.setText(" ");
                    // init is called again after setText so the element lays out its new content.
                    clipboardText.init();
                }
            }

            serverIndicator.toggleState = Outcome.canDoServerOutcomes();
            serverIndicator.text = serverIndicator.toggleState ? serverIndicator.onString : serverIndicator.offString;
        }

        /**
         * On success the notes, statistics and configurations are reloaded for the new profile,
         * the choice is stored as the default, the name list is refreshed and the screen is
         * rebuilt. On failure only the error popup appears and no global state is touched.
         */
        private void changeProfile(String text)
        {
            if(ContentCreatorIntegration.setProfile(text))
            {
                EventHandler.readNotes();
                EventHandler.readStatistics();
                EventConfiguration.reloadAllConfigurations();
                ContentCreatorIntegration.configClient.defaultProfile.set(text);
                // set followed by save persists the new default profile rather than keeping it
                // only in memory.
                ContentCreatorIntegration.configClient.defaultProfile.save();
                populateProfileNames();
                reloadGui();

                ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237115_("cci.command.profile.profileChanged"), 0xffffff00, null, -1, 0));
            }
            else
            {
                WindowPopup.popup(getWorkspace(), 0.3D, 0.3D, w -> {
                }, I18n.m_118938_("cci.command.profile.errorChangingProfile", text));
            }
        }

        /**
         * Performs the same reload sequence as a profile change, but keeps the current profile and
         * does not touch the stored default.
         */
        public void reloadConfigs()
        {
            EventHandler.readNotes();
            EventHandler.readStatistics();
            EventConfiguration.reloadAllConfigurations();
            reloadGui();
            ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237115_("cci.gui.toolbar.reloaded"), 0xffffff00, null, -1, 0));
        }

        /**
         * Returns true only if every attempted write succeeded. A file is written only when its
         * serialized JSON differs from the currently loaded state, so unchanged files are left
         * untouched. Files for configurations removed in the workspace are not deleted here.
         */
        public boolean save()
        {
            boolean allWritten = true;
            // The previous global map is kept so each configuration can be compared with its
            // loaded version after the global reference is replaced.
            TreeMap<String, EventConfiguration> old = EventConfiguration.eventConfigurations;
            // A copy of the workspace map replaces the global one before writing, so after this
            // point the edited configurations are live even if a later write fails, and the reload
            // below does not swap out the objects the editor still shows.
            EventConfiguration.eventConfigurations = new TreeMap<>(parentFragment.parent.eventConfigurations);
            for(Map.Entry<String, EventConfiguration> e : EventConfiguration.eventConfigurations.entrySet())
            {
                // The "constants" key is written to constants.json from the workspace's constants
                // object, not from the map entry's value, and is compared against
                // EventHandler.constants.
                if(e.getKey().equals("constants"))
                {
                    File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "constants.json");
                    try
                    {
                        String json = EventConfiguration.GSON.toJson(parentFragment.parent.constants.constants);
                        if(!EventConfiguration.GSON.toJson(EventHandler.constants).equals(json))
                        {
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote file: " + file.getName());
                        }
                    }
                    catch(IOException e1)
                    {
                        allWritten = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing constants file: " + file.getName());
                        e1.printStackTrace();
                    }
                }
                else if(e.getKey().equals("minecraft"))
                {
                    // The "minecraft" key maps to gamehooks.json, whose content comes from the
                    // workspace's gameEventConfig rather than from the map value.
                    File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "gamehooks.json");
                    try
                    {
                        String json = EventConfiguration.GSON.toJson(parentFragment.parent.gameEventConfig.config);
                        if(!EventConfiguration.GSON.toJson(EventHandler.gameEventConfig).equals(json))
                        {
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote file: " + file.getName());
                        }
                    }
                    catch(IOException e1)
                    {
                        allWritten = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing MC hooks file: " + file.getName());
                        e1.printStackTrace();
                    }
                }
                else
                {
                    // Other keys become the file name, with "-online" inserted when the
                    // configuration is online; for example, an online key "chat" is written to
                    // chat-online.json.
                    File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), e.getKey() + (e.getValue().online ? "-online" : "") + ".json");
                    try
                    {
                        String json = EventConfiguration.GSON.toJson(e.getValue());
                        // A key missing from the old map is always written; the containsKey check
                        // also ensures old.get never returns null here.
                        if(!old.containsKey(e.getKey()) || !EventConfiguration.GSON.toJson(old.get(e.getKey())).equals(json))
                        {
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote file: " + file.getName());
                        }
                    }
                    catch(IOException e1)
                    {
                        allWritten = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing configuration file: " + file.getName());
                        e1.printStackTrace();
                    }
                }
            }

            // Only libraries present both in EventHandler.libraries and in the workspace are
            // written, into the libs directory. A library that exists only in the workspace is not
            // saved by this loop.
            for(Map.Entry<String, Constants> e : EventHandler.libraries.entrySet())
            {
                if(parentFragment.parent.libraries.containsKey(e.getKey()))
                {
                    File file = new File(ContentCreatorIntegration.cciLibsDir.toFile(), e.getKey() + ".json");
                    try
                    {
                        String json = EventConfiguration.GSON.toJson(parentFragment.parent.libraries.get(e.getKey()).constants);
                        if(!EventConfiguration.GSON.toJson(e.getValue()).equals(json))
                        {
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote library file: " + file.getName());
                        }
                    }
                    catch(IOException e1)
                    {
                        allWritten = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing library constants file: " + file.getName());
                        e1.printStackTrace();
                    }
                }
            }

            // The reload runs even after a failed write, so the loaded configurations match what
            // actually reached disk.
            EventConfiguration.reloadAllConfigurations();
            return allWritten;
        }

        /**
         * Sets the option value read through f_91066_ back to the workspace's oriScale when the
         * two differ, then asks EventHandlerClient for the workspace instance for lastScreen. If
         * that is a different instance, it records the current option value as oriScale and makes
         * it the current screen. The returned screen is either the same workspace or the new one.
         */
        public WorkspaceConfigs reloadGui()
        {
            if(parentFragment.parent.oriScale != Minecraft.m_91087_().f_91066_.m_231928_().m_231551_().intValue())
            {
                Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(parentFragment.parent.oriScale);
            }
            WorkspaceConfigs screen = EventHandlerClient.getGuiInstance(Minecraft.m_91087_(), getWorkspace().lastScreen);
            if(screen != parentFragment.parent)
            {
                if(parentFragment.parent.oriScale != Minecraft.m_91087_().f_91066_.m_231928_().m_231551_().intValue())
                {
                    parentFragment.parent.oriScale = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_().intValue();
                }
                // The replacement screen is installed only when the lookup returned a different
                // instance, so an unchanged workspace is not re-set.
                Minecraft.m_91087_().m_91152_(screen);
            }
            return screen;
        }
    }
}
