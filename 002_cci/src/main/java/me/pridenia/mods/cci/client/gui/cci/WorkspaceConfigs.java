/*
 * Provides the configuration editor screen, which works on its own copies of the event
 * configurations, constants, libraries and (outside Fabric) game event hooks. Each copy is made by
 * writing the live object held by EventHandler to JSON and parsing it back, so edits stay local
 * until saved; hasConfigChanges compares the same JSON forms to detect unsaved work. The toolbar
 * is docked at construction, while the navigation and contents windows are added the first time
 * m_7856_ runs. Copy, cut and paste work on the selected contents item through the clipboard
 * fields, which m_86600_ keeps in step with the system clipboard text. The GUI scale in force on
 * entry is kept in oriScale, swapped for the editor scale in setScreenAndScale and restored in
 * m_7861_.
 */
package me.pridenia.mods.cci.client.gui.cci;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.WindowEditList;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.cci.window.WindowContents;
import me.pridenia.mods.cci.client.gui.cci.window.WindowNavigation;
import me.pridenia.mods.cci.client.gui.cci.window.WindowToolbar;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.module.mc.config.reflect.ObjectAccessor;
import me.pridenia.mods.cci.common.module.mc.config.reflect.ParamInjector;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

/**
 * Implementing IRescaled lets a screen opened from this one exchange the scale to restore with it,
 * as setScreenAndScale and m_7861_ do with lastScreen.
 */
public class WorkspaceConfigs extends Workspace implements IRescaled
{
    /**
     * Scale to put back when this screen is left; another IRescaled screen can overwrite it
     * through setOriScale, and m_7861_ applies it.
     */
    public int oriScale;

    /**
     * Working set of event configurations edited by the GUI; hasConfigChanges compares its JSON
     * with EventConfiguration.eventConfigurations.
     */
    public TreeMap<String, EventConfiguration> eventConfigurations = EventConfiguration.getCopyOfConfigurations();
    /**
     * Serialising EventHandler.constants and parsing it back gives the holder a separate Constants
     * object, so editing it leaves the live constants untouched until a save.
     */
    public Constants.ConstantsHolder constants = new Constants.ConstantsHolder(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(EventHandler.constants), Constants.class));

    /**
     * One holder per entry of EventHandler.libraries, filled in the constructor with the same JSON
     * round trip.
     */
    public TreeMap<String, Constants.ConstantsHolder> libraries = new TreeMap<>();

    /**
     * Stays null when isFabricEnv() is true; hasConfigChanges checks the same flag before reading
     * it.
     */
    public GameEventConfig.ConfigHolder gameEventConfig;

    public WindowToolbar windowToolbar;
    public WindowNavigation windowNav;
    public WindowContents windowContents;

    /**
     * Last text read from or written to the system clipboard; m_86600_ reparses only when the
     * clipboard text differs from it.
     */
    public String clipboardString;
    /**
     * Parsed clipboard content: a Condition, Outcome or Event when the text parses as one,
     * otherwise the raw String, or a copied value such as an array set by copySelectedObject.
     */
    public Object clipboard;

    public WorkspaceConfigs()
    {
        super(null, Component.m_237115_("cci.gui.title.configs"), ContentCreatorIntegration.configClient.guiMinecraftStyle.get());

        // Each library gets its own copy, keyed by the same name, so libraries and
        // EventHandler.libraries can be matched by key in hasConfigChanges.
        for(Map.Entry<String, Constants> entry : EventHandler.libraries.entrySet())
        {
            libraries.put(entry.getKey(), new Constants.ConstantsHolder(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(entry.getValue()), Constants.class)));
        }

        if(!ContentCreatorIntegration.isFabricEnv())
        {
            gameEventConfig = new GameEventConfig.ConfigHolder(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(EventHandler.gameEventConfig), GameEventConfig.class));
        }

        // Only the toolbar is created here; the navigation and contents windows wait for m_7856_.
        addToDock(windowToolbar = new WindowToolbar(this), Constraint.Property.Type.TOP);
        getDock().disableDock(Constraint.Property.Type.TOP);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public WorkspaceConfigs setScreenAndScale(Minecraft mc, Screen lastScreen)
    {
        setMinecraftStyle(ContentCreatorIntegration.configClient.guiMinecraftStyle.get());
        this.lastScreen = lastScreen;
        // When the previous screen also tracks a scale, this screen takes over that saved scale
        // and hands the current one back to it. For example, a scale-3 screen opens this editor at
        // scale 2: the editor keeps 3 to restore, and if the editor then opens another editor, the
        // new one keeps 3 while the first now holds 2.
        if(lastScreen instanceof IRescaled)
        {
            oriScale = ((IRescaled)lastScreen).getOriScale();
            ((IRescaled)lastScreen).setOriScale(mc.f_91066_.m_231928_().m_231551_());
        }
        else
        {
            oriScale = mc.f_91066_.m_231928_().m_231551_();
        }
        // A negative editorGuiScale keeps whatever scale is in force; zero or more replaces it for
        // the editor.
        if(ContentCreatorIntegration.configClient.editorGuiScale.get() >= 0)
        {
            mc.f_91066_.m_231928_().m_231514_(ContentCreatorIntegration.configClient.editorGuiScale.get());
            mc.m_5741_();
        }
        return this;
    }

    @Override
    protected void m_7856_()
    {
        // The null check lets m_7856_ run more than once while adding the navigation and contents
        // windows only on the first call.
        if(windowNav == null) {
            addToDock(windowNav = new WindowNavigation(this), Constraint.Property.Type.LEFT);
            addToDock(windowContents = new WindowContents(this), Constraint.Property.Type.LEFT);

            // Pins the right edge of the contents window to the dock's right edge, offset by the
            // dock's border minus the window's border plus one; with both borders at 3 the offset
            // is 1.
            windowContents.constraint.right(getDock(), Constraint.Property.Type.RIGHT, -windowContents.borderSize.get() + 1 + getDock().borderSize.get());
            windowContents.constraint.apply();
        }

        super.m_7856_();

        // Every window, the docked ones included, gets resized with f_96541_, f_96543_ and
        // f_96544_ after super.m_7856_ has run.
        windows.forEach(window->window.resize(f_96541_, f_96543_, f_96544_));

        // The popup appears only when no socket provider has even one configured token, and it is
        // raised again on every run of this method while that holds.
        boolean hasSocket = false;
        for(SocketProvider socketProvider : SocketHandler.SOCKET_PROVIDERS)
        {
            if(socketProvider.getConfigTokens().get().size() > 0)
            {
                hasSocket = true;
                break;
            }
        }

        if(!hasSocket)
        {
            WindowPopup.popup(this, 0.5D, 160, w -> {}, I18n.m_118938_("cci.gui.noTokens"));
        }
    }

    @Override
    public void m_86600_()
    {
        super.m_86600_();

        // Runs every time m_86600_ is called, but does the parsing work only when the clipboard
        // text has changed.
        String s = f_96541_.f_91068_.m_90876_();

        if(!s.equals(clipboardString)) // clipboard content change
        {
            // clipboardString is updated before parsing, so text that fails every parse stays a
            // plain String and is not tried again on the next call.
            clipboardString = s;
            clipboard = s;
            try
            {
                // Parsing tries Condition first and falls back to Outcome only when that gives
                // null; if either parse throws, an Event parse is tried instead.
                Condition condition = EventConfiguration.GSON.fromJson(s, Condition.class);
                if(condition != null)
                {
                    clipboard = condition;
                }
                else
                {
                    Outcome outcome = EventConfiguration.GSON.fromJson(s, Outcome.class);
                    if(outcome != null)
                    {
                        clipboard = outcome;
                    }
                }
            }
            catch(Exception ignored)
            {
                try
                {
                    Event event = EventConfiguration.GSON.fromJson(s, Event.class);
                    // An Event is accepted only if it has a name, a condition or an outcome, so
                    // JSON that sets none of those leaves clipboard as the raw text.
                    if(event != null && (event.name != null || event.conditions.length != 0 || event.outcomes.length != 0))
                    {
                        clipboard = event;
                    }
                }
                catch(Exception ignored2)
                {
                }
            }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        // Cut, copy and paste shortcuts apply only while m_7222_() returns the contents window and
        // Screen.m_96637_() is true; otherwise the keys fall through to the checks below.
        WindowContents contents = this.getByWindowType(WindowContents.class);
        if(m_7222_() == contents)
        {
            if(Screen.m_96637_())
            {
                if(keyCode == GLFW.GLFW_KEY_X)
                {
                    copySelectedObject(true);
                    return true;
                }
                else if(keyCode == GLFW.GLFW_KEY_C)
                {
                    copySelectedObject(false);
                    return true;
                }
                else if(keyCode == GLFW.GLFW_KEY_V)
                {
                    pasteCopiedObject();
                    return true;
                }
            }
        }

        if(Screen.m_96637_())
        {
            // A successful save of the current toolbar view shows a toast, and a failed save shows
            // an error popup; either way the key is consumed.
            if(keyCode == GLFW.GLFW_KEY_S)
            {
                if(windowToolbar.getCurrentView().save())
                {
                    ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(Component.m_237115_("cci.gui.toolbar.saveApplied"), 0xFFFFFF00, null, -1, 0));
                }
                else
                {
                    WindowPopup.popup(this, 0.3D, 110, w -> {}, I18n.m_118938_("cci.gui.toolbar.saveError"));
                }
                return true;
            }
            else if(keyCode == GLFW.GLFW_KEY_R)
            {
                // This branch does not return, so the R key is still passed on to super.m_7933_
                // after the reload.
                windowToolbar.getCurrentView().reloadConfigs();
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Walks the contents list and copies the first selected item that yields a value, then
     * returns; a selected item that yields nothing is skipped and the next selected one is tried.
     */
    public void copySelectedObject(boolean cut)
    {
        WindowContents contents = this.getByWindowType(WindowContents.class);
        for(ElementList.Item<?> item : ((WindowContents.ViewContents)contents.currentView).list.items)
        {
            if(item.selected)
            {
                if(item.getObject() instanceof WindowContents.ViewContents.FieldHolder) // copying value!
                {
                    WindowContents.ViewContents.FieldHolder fh = (WindowContents.ViewContents.FieldHolder)item.getObject();
                    try
                    {
                        // Reads the reflected field from the object that owns it.
                        Object o = fh.field.get(fh.object); // can be null if that's the value in the field.
                        if(o == null)
                        {
                            // A null field value gives nothing to copy, so the search moves on to
                            // the next selected item.
                            continue;
                        }

                        // The JSON round trip produces a separate object, so later edits to the
                        // field do not alter what was copied.
                        clipboard = EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(o), o.getClass());
                        // Numbers and booleans become text so a later paste can parse them into a
                        // Double, Integer or Boolean field.
                        if(clipboard instanceof Double || clipboard instanceof Integer || clipboard instanceof Boolean) // convert the copy of it to string.
                        {
                            clipboard = clipboard.toString();
                        }

                        if(clipboard instanceof String)
                        {
                            // Setting clipboardString to the same text means the next m_86600_
                            // sees no change and keeps the copied value as it is.
                            clipboardString = (String)clipboard;
                            f_96541_.f_91068_.m_90911_(((String)clipboard));
                        }
                        // Conditions, outcomes and events go to the system clipboard as JSON;
                        // other values, such as arrays, are kept only in the clipboard field.
                        if(clipboard instanceof Condition || clipboard instanceof Outcome || clipboard instanceof Event)
                        {
                            String json = EventConfiguration.GSON.toJson(clipboard);
                            clipboardString = json;
                            f_96541_.f_91068_.m_90911_(json);
                        }
                        setToolbarClipboardMessage(cut);
                        if(cut)
                        {
                            // The click lands 5 pixels inside the item's top-left corner with
                            // button 1.
                            item.m_6348_(item.getLeft() + 5, item.getTop() + 5, 1); // simulate right click to delete the item, consider cut
                        }
                        return;
                    }
                    catch(IllegalAccessException e)
                    {
                        //* shouldn't happen
                    }
                }
                else if(item.getObject() instanceof WindowNavigation.ViewNavigation.ItemCollapsible)
                {
                    WindowNavigation.ViewNavigation.ItemCollapsible coll = (WindowNavigation.ViewNavigation.ItemCollapsible)item.getObject();
                    // A selected tree node that is not itself a component is copied only when it
                    // is a key in a map whose value is a Condition, Outcome or Event; for example,
                    // selecting an event's key copies that Event.
                    if(!(coll.heldObject instanceof Condition) && !(coll.heldObject instanceof Outcome) && !(coll.heldObject instanceof Event))
                    {
                        if(coll.parentObject instanceof Map) // in case using this on event keys, we copy event :(
                        {
                            Object o = ((Map<?, ?>)coll.parentObject).get(coll.heldObject);
                            if(!(o instanceof Condition) && !(o instanceof Outcome) && !(o instanceof Event))
                            {
                                continue;
                            }
                            clipboard = EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(o), o.getClass());
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else
                    {
                        // The node holds a component directly, so that object is what gets copied.
                        clipboard = EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(coll.heldObject), coll.heldObject.getClass());
                    }
                    // The copied value, also one copied through its map key, goes to the system
                    // clipboard.
                    if(clipboard instanceof Condition || clipboard instanceof Outcome || clipboard instanceof Event)
                    {
                        String json = EventConfiguration.GSON.toJson(clipboard);
                        clipboardString = json;
                        f_96541_.f_91068_.m_90911_(json);
                    }
                    setToolbarClipboardMessage(cut);
                    if(cut)
                    {
                        item.m_6348_(item.getLeft() + 5, item.getTop() + 5, 1); // simulate right click to delete the item, consider cut
                    }
                    return;
                }
            }
        }
    }

    /**
     * Shows the cut or copy message in the toolbar's clipboard text and sets textTimeout to 20.
     */
    public void setToolbarClipboardMessage(boolean cut)
    {
        WindowToolbar.ViewToolbar toolbar = windowToolbar.getCurrentView();
        toolbar.clipboardText.setText(I18n.m_118938_(cut ? "cci.gui.toolbar.cut" : "cci.gui.toolbar.copy"));
        toolbar.clipboardText.init();
        toolbar.textTimeout = 20;
    }

    /**
     * Pastes into the first selected contents item that accepts the clipboard and then returns;
     * what the clipboard may replace depends on whether that item is a field or a map entry in the
     * tree.
     */
    public void pasteCopiedObject()
    {
        WindowContents contents = this.getByWindowType(WindowContents.class);
        for(ElementList.Item<?> item : ((WindowContents.ViewContents)contents.currentView).list.items)
        {
            if(item.selected)
            {
                if(item.getObject() instanceof WindowContents.ViewContents.FieldHolder) // copying value!
                {
                    WindowContents.ViewContents.FieldHolder fh = (WindowContents.ViewContents.FieldHolder)item.getObject();
                    // Text is parsed according to the field's declared type. For example, " 42 "
                    // is trimmed to "42" and stored as Integer 42 in an Integer field, while "abc"
                    // in a Double field fails to parse and leaves the field unchanged.
                    if(clipboard instanceof String) // we can set that shit to string no problem
                    {
                        String s = ((String)clipboard).trim();
                        // Matching is by exact boxed class, so only Double, Integer, Boolean and
                        // String fields take text.
                        if(fh.field.getType() == Double.class)
                        {
                            try
                            {
                                fh.field.set(fh.object, Double.parseDouble(s));
                                refreshContentsWindow();
                            }
                            catch(NumberFormatException | IllegalAccessException ignored)
                            {
                            }
                        }
                        else if(fh.field.getType() == Integer.class)
                        {
                            try
                            {
                                fh.field.set(fh.object, Integer.parseInt(s));
                                refreshContentsWindow();
                            }
                            catch(NumberFormatException | IllegalAccessException ignored)
                            {
                            }
                        }
                        else if(fh.field.getType() == Boolean.class)
                        {
                            try
                            {
                                // Only "true" or "false" in any case sets the field; any other
                                // text leaves it unchanged.
                                if(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
                                {
                                    fh.field.set(fh.object, s.equalsIgnoreCase("true"));
                                    refreshContentsWindow();
                                }
                            }
                            catch(IllegalAccessException ignored)
                            {
                            }
                        }
                        else if(fh.field.getType() == String.class)
                        {
                            try
                            {
                                fh.field.set(fh.object, s);
                                refreshContentsWindow();
                            }
                            catch(IllegalAccessException ignored)
                            {
                            }
                        }
                        // A string paste ends here after the first selected field, even when that
                        // field's type took no text.
                        return;
                    }
                    else
                    {
                        // An object whose class matches the field, or is assignable to it,
                        // replaces the field's value with a JSON copy; the navigation list is
                        // rebuilt because the tree under that field may have changed.
                        if(fh.field.getType() == clipboard.getClass() || fh.field.getType().isInstance(clipboard))// copying an object/Condition/Outcome/Event?
                        {
                            try
                            {
                                fh.field.set(fh.object, EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));
                                ((WindowNavigation.ViewNavigation)getByWindowType(WindowNavigation.class).currentView).repopulateList();
                                refreshContentsWindow();
                                return;
                            }
                            catch(IllegalAccessException ignored)
                            {
                            }
                        }
                        else if(fh.field.getType().isArray() && fh.field.getType().getComponentType().isInstance(clipboard)) // shifting array down man
                        {
                            try
                            {
                                Object[] array = (Object[])fh.field.get(fh.object);
                                ArrayList<Object> arrayObjs;
                                // A null array is treated as empty, so the first paste creates a
                                // 1-element array.
                                if(array == null)
                                {
                                    arrayObjs = new ArrayList<>();
                                }
                                else
                                {
                                    arrayObjs = new ArrayList<>(Arrays.asList(array));
                                }
                                arrayObjs.add(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));
                                // The new array is created with the field's own element type, so
                                // the reflected set gets an array of the runtime type the field
                                // declares.
                                Object[] newObjs = (Object[])Array.newInstance(fh.field.getType().getComponentType(), arrayObjs.size());
                                arrayObjs.toArray(newObjs);
                                fh.field.set(fh.object, newObjs);
                                ((WindowNavigation.ViewNavigation)getByWindowType(WindowNavigation.class).currentView).repopulateList();
                                refreshContentsWindow();
                                return;
                            }
                            catch(IllegalAccessException ignored)
                            {
                            }
                            catch(RuntimeException rte)
                            {
                                rte.printStackTrace();
                            }
                        }
                    }
                }
                else if(item.getObject() instanceof WindowNavigation.ViewNavigation.ItemCollapsible)
                {
                    WindowNavigation.ViewNavigation.ItemCollapsible collapsible = (WindowNavigation.ViewNavigation.ItemCollapsible)item.getObject();
                    // Map entries support three pastes: appending to an array value, replacing a
                    // component of the same kind, or renaming the key to the clipboard text.
                    if(collapsible.parentObject instanceof Map)
                    {
                        Object val = ((Map<?, ?>)collapsible.parentObject).get(collapsible.heldObject);
                        // The new array is built with the component type of the existing value and
                        // stored under the same key.
                        if(val.getClass().isArray() && val.getClass().getComponentType().isInstance(clipboard)) //add to array
                        {
                            try
                            {
                                Object[] array = (Object[])val;

                                ArrayList<Object> arrayObjs = new ArrayList<>(Arrays.asList(array));
                                arrayObjs.add(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));
                                Object[] newObjs = (Object[])Array.newInstance(val.getClass().getComponentType(), arrayObjs.size());
                                arrayObjs.toArray(newObjs);

                                //try and capture the original typing. this may be an issue.

                                ((Map<Object, Object>)collapsible.parentObject).put(collapsible.heldObject, newObjs);
                                ((WindowNavigation.ViewNavigation)getByWindowType(WindowNavigation.class).currentView).repopulateList();
                                refreshContentsWindow();
                                return;
                            }
                            catch(RuntimeException rte)
                            {
                                rte.printStackTrace();
                            }
                        }
                        else if(val instanceof Event && clipboard instanceof Event ||
                            val instanceof Condition && clipboard instanceof Condition ||
                            val instanceof Outcome && clipboard instanceof Outcome) // pasty in a component
                        {
                            ((Map<Object, Object>)collapsible.parentObject).put(collapsible.heldObject, EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));
                            ((WindowNavigation.ViewNavigation)getByWindowType(WindowNavigation.class).currentView).repopulateList();
                            refreshContentsWindow();
                            return;
                        }
                        else if(clipboard instanceof String)
                        {
                            ((Map<Object, Object>)collapsible.parentObject).put(clipboard.toString(), ((Map<?, ?>)collapsible.parentObject).remove(collapsible.heldObject));
                            ((WindowNavigation.ViewNavigation)getByWindowType(WindowNavigation.class).currentView).repopulateList();
                            refreshContentsWindow();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the first selected navigation item back to the contents view after passing null to the
     * list's m_7522_, so the contents reflect the edited values; with no selection it does
     * nothing.
     */
    public void refreshContentsWindow()
    {
        WindowNavigation.ViewNavigation nav = (WindowNavigation.ViewNavigation)getByWindowType(WindowNavigation.class).currentView;
        for(ElementList.Item<?> item : nav.list.items)
        {
            if(item.selected)
            {
                ((WindowContents.ViewContents)this.getByWindowType(WindowContents.class).currentView).list.m_7522_(null);
                ((WindowContents.ViewContents)this.getByWindowType(WindowContents.class).currentView).selected(item);
                return;
            }
        }
    }

    @Override
    public void m_7379_()
    {
        // One call closes at most one dialog: a window whose full class name contains "popup"
        // (case-sensitive), or an edit-list or confirmation window.
        for(Window<?> window : windows)
        {
            if(window.getClass().getName().contains("popup") || window instanceof WindowEditList || window instanceof WindowConfirmation)
            {
                // The method returns right after this removal, so the loop over windows never goes
                // on after the list has changed.
                removeWindow(window);

                // Focus is handed back from the workspace to the contents window, then to its
                // current view, then to the first ElementList in that view.
                WindowContents contents = this.getByWindowType(WindowContents.class);
                this.m_7522_(contents);
                contents.m_7522_(contents.currentView);
                for(Element<?> element : contents.currentView.elements)
                {
                    if(element instanceof ElementList)
                    {
                        contents.currentView.m_7522_(element);
                        break;
                    }
                }
                return;
            }
        }

        // With unsaved edits, closing waits for the confirmation popup: confirming runs
        // super.m_7379_ and cancelling does nothing.
        if(hasConfigChanges())
        {
            WindowConfirmation.popup(this, 0.4D, 120, I18n.m_118938_("cci.gui.text.confirmExit.title"), I18n.m_118938_("cci.gui.text.confirmExit"), w->super.m_7379_(), w->{});
            return;
        }

        super.m_7379_();
    }

    @Override
    public void m_7861_()
    {
        // When returning to another IRescaled screen, the saved scale is passed on to it and the
        // current scale becomes oriScale, so the check below finds no difference and the scale is
        // left to that screen to restore.
        if(lastScreen instanceof IRescaled)
        {
            ((IRescaled)lastScreen).setOriScale(oriScale);
            oriScale = f_96541_.f_91066_.m_231928_().m_231551_();
        }
        super.m_7861_();
        // Otherwise the scale saved on entry is put back only when it differs from the current
        // one.
        if(oriScale != f_96541_.f_91066_.m_231928_().m_231551_())
        {
            f_96541_.f_91066_.m_231928_().m_231514_(oriScale);
            f_96541_.m_5741_();
        }
    }

    /**
     * Compares SIMPLE_GSON JSON of the live and working data, so any difference in a serialised
     * field counts as a change.
     */
    public boolean hasConfigChanges()
    {
        for(Map.Entry<String, Constants.ConstantsHolder> entry : libraries.entrySet())
        {
            // A working library missing from EventHandler.libraries, or one whose JSON differs,
            // counts as a change.
            if(!EventHandler.libraries.containsKey(entry.getKey()) ||
                !EventConfiguration.SIMPLE_GSON.toJson(EventHandler.libraries.get(entry.getKey())).equals(EventConfiguration.SIMPLE_GSON.toJson(entry.getValue().constants)))
            {
                return true;
            }
        }
        // The size check catches libraries deleted from the working set, which the loop above
        // cannot see. For example, live libraries "a", "b", "c" against working "a", "b" pass the
        // loop but differ in size, 3 against 2.
        return !EventConfiguration.SIMPLE_GSON.toJson(EventConfiguration.eventConfigurations).equals(EventConfiguration.SIMPLE_GSON.toJson(eventConfigurations)) ||
            !EventConfiguration.SIMPLE_GSON.toJson(EventHandler.constants).equals(EventConfiguration.SIMPLE_GSON.toJson(constants.constants)) ||
            (!ContentCreatorIntegration.isFabricEnv() && !EventConfiguration.SIMPLE_GSON.toJson(EventHandler.gameEventConfig).equals(EventConfiguration.SIMPLE_GSON.toJson(gameEventConfig.config))) ||
            EventHandler.libraries.size() != libraries.size();
    }

    /**
     * Builds the display label for any node or item, testing types in a fixed order so the first
     * matching case wins. Coloured labels embed ChatFormatting codes in the text, and getString on
     * a component built from such text returns the same coded string.
     */
    public static String getName(WindowNavigation.ViewNavigation.ItemCollapsible collapsible, Object o)
    {
        if(o == null)
        {
            // A null value shows as "null" in gray.
            return ChatFormatting.GRAY + "null";
        }
        if(o instanceof Constants)
        {
            return "Constants";
        }
        if(o instanceof GameEventConfig)
        {
            return "Game Event Hooks";
        }
        if(o instanceof Field)
        {
            Field field = (Field)o;
            // Array and map fields show their name with the element count, for example "outcomes
            // [3]"; other fields show the label of their value.
            if(field.getType().isArray())
            {
                try
                {
                    Object[] array = (Object[])field.get(collapsible.parentObject);
                    return field.getName() + " [" + array.length + "]";
                }
                catch(IllegalAccessException ignored)
                {
                }
            }
            else if(Map.class.isAssignableFrom(field.getType()))
            {
                try
                {
                    Map map = (Map)field.get(collapsible.parentObject);
                    return field.getName() + " [" + map.size() + "]";
                }
                catch(IllegalAccessException ignored)
                {
                }
            }
            else
            {
                try
                {
                    return getName(collapsible, field.get(collapsible.parentObject));
                }
                catch(IllegalAccessException ignored)
                {
                }
            }
            // Reached only when reading the field failed, in which case the field name and type
            // name are shown.
            return field.getName() + " " + field.getType().getSimpleName();
        }
        if(o instanceof Map.Entry)
        {
            // Map entries show the key's label, followed by the array length or by " - " and the
            // component's label.
            String s = getName(collapsible, ((Map.Entry<?, ?>)o).getKey());
            Object value = ((Map.Entry<?, ?>)o).getValue();
            if(value.getClass().isArray())
            {
                Object[] array = (Object[])value;
                s += " [" + array.length + "]";
            }
            else if(value instanceof Condition || value instanceof Outcome || value instanceof Event)
            {
                s += " - " + getName(collapsible, value);
            }
            return s;
        }
        if(o instanceof WindowContents.ViewContents.FieldHolder)
        {
            try
            {
                WindowContents.ViewContents.FieldHolder fh = (WindowContents.ViewContents.FieldHolder)o;
                String name = fh.field.getName();
                // The field named "_for" is shown as "for".
                if(name.equals("_for"))
                {
                    name = "for";
                }
                MutableComponent text = Component.m_237113_(ChatFormatting.GOLD + name);
                Object fhObj = fh.field.get(fh.object);
                String fhName = getName(collapsible, fhObj);

                // For String fields, each "$" in the value is shown in green, followed by a reset
                // to normal formatting.
                if(fh.field.getType() == String.class)
                {
                    fhName = fhName.replace("$", ChatFormatting.GREEN + "$" + ChatFormatting.RESET);
                }
                text.m_7220_(Component.m_237113_(ChatFormatting.RESET + ": " + fhName + ChatFormatting.RESET));
                return text.getString();
            }
            catch(IllegalAccessException ignored)
            {
                return ((WindowContents.ViewContents.FieldHolder)o).field.getName();
            }
        }

        // Strings and boxed numbers and booleans show their own text, with no type suffix.
        if(o.getClass() == String.class || o.getClass() == Boolean.class || o.getClass() == Double.class || o.getClass() == Integer.class)
        {
            return o.toString();
        }
        if(o instanceof Event)
        {
            // Events show their name, or just the class name when unnamed, in gray when disabled
            // is true.
            String name = ((Event)o).name == null ? Event.class.getSimpleName() :  "Event: " + ((Event)o).name;
            if(((Event)o).disabled != null && ((Event)o).disabled)
            {
                MutableComponent text = Component.m_237113_(ChatFormatting.GRAY + name);
                return text.getString();
            }
            return name;
        }
        if(o instanceof Condition)
        {
            Condition condition = (Condition)o;
            // A non-empty displayName is shown before the class name, as in "My check -
            // ClassName".
            String name = condition.displayName == null || condition.displayName.isEmpty() ? o.getClass().getSimpleName() : condition.displayName + " - " + o.getClass().getSimpleName();
            // Invalid conditions are shown in red.
            if(!condition.isValid())
            {
                MutableComponent text = Component.m_237113_(ChatFormatting.RED + name);
                return text.getString();
            }
            return name;
        }
        if(o instanceof Outcome)
        {
            Outcome outcome = (Outcome)o;
            String name = outcome.displayName == null || outcome.displayName.isEmpty() ? o.getClass().getSimpleName() : outcome.displayName + " - " + o.getClass().getSimpleName();
            // For outcomes, red for invalid is checked before gray for disabled, so an invalid
            // disabled outcome shows red.
            if(!outcome.isValid())
            {
                MutableComponent text = Component.m_237113_(ChatFormatting.RED + name);
                return text.getString();
            }
            else if(outcome.disabled != null && outcome.disabled)
            {
                MutableComponent text = Component.m_237113_(ChatFormatting.GRAY + name);
                return text.getString();
            }
            return name;
        }
        if(o instanceof EventConfiguration)
        {
            return o.getClass().getSimpleName();
        }
        if(o instanceof EventConfiguration.Configuration)
        {
            return ((EventConfiguration.Configuration)o)._for == null ? EventConfiguration.Configuration.class.getSimpleName() :  "Configuration: " + ((EventConfiguration.Configuration)o)._for;
        }
        if(o.getClass().isArray())
        {
            // Arrays show the element type and length; a single element's label is appended, for
            // example "Outcome Array [1]: ...".
            String s = o.getClass().getComponentType().getSimpleName() + " Array [" + ((Object[])o).length + "]";
            if(((Object[])o).length == 1)
            {
                s += ": " + getName(collapsible, ((Object[])o)[0]);
            }
            return s;
        }
        if(o instanceof Map)
        {
            String s = "Map [" + ((Map<?, ?>)o).size() + "]";
            // A one-entry map appends that entry's label, built by the Map.Entry case above.
            if(((Map<?, ?>)o).size() == 1)
            {
                for(Object entry : ((Map<?, ?>)o).entrySet())
                {
                    s += ": " + getName(collapsible, entry);
                }
            }
            return s;
        }
        if(o instanceof GameEventConfig.Listener)
        {
            // Listeners are labelled by name first, then by className, then by the class name
            // alone.
            String name = ((GameEventConfig.Listener)o).name == null ? ((GameEventConfig.Listener)o).className == null ? GameEventConfig.Listener.class.getSimpleName() : "Listener: " + ((GameEventConfig.Listener)o).className : "Listener: " + ((GameEventConfig.Listener)o).name;
            if(((GameEventConfig.Listener)o).disabled != null && ((GameEventConfig.Listener)o).disabled)
            {
                MutableComponent text = Component.m_237113_(ChatFormatting.GRAY + name);
                return text.getString();
            }
            return name;
        }
        if(o instanceof ObjectAccessor)
        {
            return ((ObjectAccessor)o).name == null ? (((ObjectAccessor)o).function == null ? ObjectAccessor.class.getSimpleName() : "ObjectAccessor: " + ((ObjectAccessor)o).function) : "ObjectAccessor: " + ((ObjectAccessor)o).name;
        }
        if(o instanceof ParamInjector)
        {
            return ((ParamInjector)o).argToPull == null ? ParamInjector.class.getSimpleName() : "ParamInjector: " + ((ParamInjector)o).argToPull;
        }
        // Any other object shows its toString() followed by its class name.
        return o.toString() + " " + o.getClass().getSimpleName();
    }

    /**
     * Collects description lines for a component class from its simple name; for a class named Foo
     * the first key is "cci.component.Foo.description".
     */
    public static ArrayList<String> getComponentDesc(Class<?> clz)
    {
        ArrayList<String> descs = new ArrayList<>();
        descs.add(I18n.m_118938_("cci.component." + clz.getSimpleName() + ".description"));
        // The test is on the full class name, package included.
        if(clz.getName().contains("unconditional"))
        {
            descs.add(I18n.m_118938_("cci.gui.addCondition.unconditional"));
        }
        try
        {
            // getDeclaredMethod finds only a method declared by the class itself, so an
            // isClientSide(HashMap) inherited from a superclass adds no client-side line.
            clz.getDeclaredMethod("isClientSide", HashMap.class);
            descs.add(I18n.m_118938_("cci.gui.addOutcome.potentiallyClientside"));
        }
        catch(NoSuchMethodException ignored)
        {
        }

        return descs;
    }

    @Override
    public int getOriScale()
    {
        return oriScale;
    }

    @Override
    public void setOriScale(int scale)
    {
        oriScale = scale;
    }

}
