/*
 * Client-side Forge listeners that hold the mod's client UI state: a cached config screen, toasts
 * held back until startup ends, and a debug replay of logged events. System chat messages are
 * matched against EventHandler.commandFeedbackListeners so that command output can be stored in
 * EventHandler.GLOBAL_VARIABLES. On the END phase of each client tick, the handler detects when
 * startup has finished, sets ContentCreatorIntegration.postInit and flushes queued toasts. It then
 * opens the config screen if one was requested, runs EventHandler.tick, and in debug mode replays
 * the next recognised line of test.log when Tab is released. Global-variable writes, toast flushes
 * and event triggers are posted to the Minecraft executor instead of running inline.
 */
package me.pridenia.mods.cci.client.core;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.client.command.CCIClientCommand;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.donationalerts.event.DonationAlertsEvents;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.module.streamelements.event.StreamElementsEvents;
import me.pridenia.mods.cci.common.module.streamlabs.event.StreamlabsEvents;
import me.pridenia.mods.cci.common.module.twitch.pubsub.ThreadTwitchPubSubSocket;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.pridenia.shadow.org.json.JSONException;
import me.pridenia.shadow.org.json.JSONObject;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class EventHandlerClient {
    /**
     * Holds toasts added before postInit is set; pushToastsToMinecraft drains it inside a task on
     * the Minecraft executor.
     */
    private ArrayList<Toast> queuedToasts = new ArrayList<>();

    /**
     * Both the login and the logout handler reset this to false, and nothing in this class sets it
     * to true.
     */
    public boolean canDoServerOutcomes = false;

    /**
     * One-shot request flag: the next END tick clears it and opens the screen, so a request made
     * from any code path is carried out during the client tick.
     */
    public boolean showGuiEditConfig = false;
    /**
     * Cached config screen, reused across openings until it reports config changes.
     */
    private WorkspaceConfigs guiInstance = null;

    @Nonnull
    public static WorkspaceConfigs getGuiInstance(Minecraft mc, Screen parentScreen)
    {
        if(ContentCreatorIntegration.eventHandlerClient.guiInstance == null || ContentCreatorIntegration.eventHandlerClient.guiInstance.hasConfigChanges())
        {
            ContentCreatorIntegration.eventHandlerClient.guiInstance = new WorkspaceConfigs();
        }

        return ContentCreatorIntegration.eventHandlerClient.guiInstance.setScreenAndScale(mc, parentScreen);
    }

    @SubscribeEvent
    public void onRegisterClientCommands(RegisterClientCommandsEvent event)
    {
        CCIClientCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onClientChatReceived(ClientChatReceivedEvent event)
    {
        // Only system messages are checked, and only the first listener whose done flag is false
        // is examined. The method returns after that listener whether or not it matched, so later
        // listeners wait for later messages. A listener with a null or empty var is never marked
        // done here.
        if(event.isSystem())
        {
            for(EventHandler.CommandFeedbackListener listener : EventHandler.commandFeedbackListeners)
            {
                if(!listener.done)
                {
                    if(listener.var != null && !listener.var.isEmpty())
                    {
                        // With keys present, the message must have TranslatableContents whose key
                        // equals one of them; with keys null, any system message is captured.
                        if(listener.keys != null)
                        {
                            if(event.getMessage().m_214077_() instanceof TranslatableContents text)
                            {
                                for(String key : listener.keys)
                                {
                                    if(key.equals(text.m_237508_()))
                                    {
                                        // The stored value is the full rendered message text, not
                                        // the key, and the map write is deferred to the Minecraft
                                        // executor.
                                        Minecraft.m_91087_().execute(() -> EventHandler.GLOBAL_VARIABLES.put(listener.var, event.getMessage().getString()));
                                        listener.done = true;
                                        break;
                                    }
                                }
                            }
                        }
                        else
                        {
                            Minecraft.m_91087_().execute(() -> EventHandler.GLOBAL_VARIABLES.put(listener.var, event.getMessage().getString()));
                            listener.done = true;
                        }
                    }

                    // Only captured feedback is cancelled, which hides it from chat; unmatched
                    // messages pass through.
                    if(listener.done)
                    {
                        event.setCanceled(true);
                    }
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public void onClientConnection(ClientPlayerNetworkEvent.LoggingIn event)
    {
        canDoServerOutcomes = false;
    }

    @SubscribeEvent
    public void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event)
    {
        canDoServerOutcomes = false;
    }

    /**
     * Enables the test.log replay in onClientTick.
     */
    public boolean debugMode = false;
    /**
     * Tab state from the previous tick; it is compared with the current state to detect a release.
     */
    public boolean tabDown;
    /**
     * Stays open across ticks so that each release continues where the last one stopped; after end
     * of file it is closed and nulled, so the next release starts from the top again.
     */
    private BufferedReader bufferedReader;

    /**
     * Overlay seen on the previous tick; it is tracked only until postInit is set.
     */
    public Overlay lastOverlay;

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Only the END phase does work; START ticks are ignored.
        if(event.phase == TickEvent.Phase.END)
        {
            if(!ContentCreatorIntegration.postInit)
            {
                // Startup counts as finished on the first tick where the previous tick had an
                // overlay and this one has none. Example: on tick n an overlay is present and
                // stored, and on tick n+1 it is gone, so postInit becomes true and queued toasts
                // are flushed.
                if(lastOverlay != null && Minecraft.m_91087_().m_91265_() == null)
                {
                    ContentCreatorIntegration.postInit = true;
                    pushToastsToMinecraft();
                }

                lastOverlay = Minecraft.m_91087_().m_91265_();
            }

            if(showGuiEditConfig)
            {
                showGuiEditConfig = false;
                // Opened with no parent screen.
                Minecraft.m_91087_().m_91152_(getGuiInstance(Minecraft.m_91087_(), null));
            }

            EventHandler.tick();

            // Runs on a Tab release: tabDown still holds the previous tick's value because it is
            // only refreshed at the end of this method. Screen.m_96638_ must also hold.
            if(debugMode && tabDown && !InputConstants.m_84830_(Minecraft.m_91087_().m_91268_().m_85439_(), org.lwjgl.glfw.GLFW.GLFW_KEY_TAB))
            {
                if(Screen.m_96638_())
                {
                    // The file is opened lazily from cciProfileDir. On IOException the reader
                    // stays null, so the next release tries again.
                    if(bufferedReader == null)
                    {
                        try
                        {
                            bufferedReader = new BufferedReader(new FileReader(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "test.log")));
                            ContentCreatorIntegration.logger.info(LogType.DEBUG, "Loading test.log");
                        }
                        catch(IOException e)
                        {
                            ContentCreatorIntegration.logger.info(LogType.DEBUG, "Error loading test.log");
                            e.printStackTrace();
                        }
                    }

                    if(bufferedReader != null)
                    {
                        // Prefix groups are tried in the order SL, SE, DA, TP, and the bare
                        // "Event: " prefix is handled as Streamlabs.
                        String[] slPrefixes = new String[]{
                                "Event: ",
                                "Event Replay: ",
                                "Event SL: ",
                                "Event Replay SL: "
                        };
                        String[] sePrefixes = new String[]{
                                "Event SE: ",
                                "Event Replay SE: "
                        };
                        String[] daPrefixes = new String[]{
                                "Event DA: ",
                                "Event Replay DA: "
                        };
                        String[] tpsPrefixes = new String[]{
                                "Event TP: ",
                                "Event Replay TP: "
                        };

                        // IOException and JSONException are swallowed. A malformed line has
                        // already been read, so the next release continues after it with the
                        // reader still open.
                        try
                        {
                            String line = null;
                            // Lines that match no prefix are read and skipped. needBreak ends the
                            // loop after the first matching line, so each release replays at most
                            // one event.
                            while((line = bufferedReader.readLine()) != null)
                            {
                                boolean needBreak = false;
                                for(String s : slPrefixes)
                                {
                                    if(line.startsWith(s))
                                    {
                                        String eventLine = line.substring(s.length());

                                        ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay SL: " + eventLine);

                                        // For Streamlabs every contained event id is removed from
                                        // EventHandler's cache, whereas the SE, DA and TP branches
                                        // remove only the id of event 0.
                                        StreamlabsEvents events = StreamlabsEvents.deserialize(new JSONObject(eventLine), 0);
                                        if(events != null)
                                        {
                                            for(int i = 0; i < events.eventCount(); i++)
                                            {
                                                IEvent actualEvent = events.getEvent(i);
                                                EventHandler.removeEventFromCache(actualEvent.getId());
                                            }

                                            Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(events));
                                        }

                                        needBreak = true;
                                        break;
                                    }
                                }
                                for(String s : sePrefixes)
                                {
                                    if(line.startsWith(s))
                                    {
                                        String eventLine = line.substring(s.length());

                                        ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay SE: " + eventLine);

                                        StreamElementsEvents events = StreamElementsEvents.deserialize(new JSONObject(eventLine), 0);
                                        if(events != null)
                                        {
                                            EventHandler.removeEventFromCache(events.getEvent(0).getId());
                                            Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(events));
                                        }

                                        needBreak = true;
                                        break;
                                    }
                                }
                                for(String s : daPrefixes)
                                {
                                    if(line.startsWith(s))
                                    {
                                        String eventLine = line.substring(s.length());

                                        ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay DA: " + eventLine);

                                        DonationAlertsEvents events = DonationAlertsEvents.deserialize(new JSONObject(eventLine), 0);
                                        if(events != null)
                                        {
                                            EventHandler.removeEventFromCache(events.getEvent(0).getId());
                                            Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(events));
                                        }

                                        needBreak = true;
                                        break;
                                    }
                                }
                                for(String s : tpsPrefixes)
                                {
                                    if(line.startsWith(s))
                                    {
                                        String eventLine = line.substring(s.length());

                                        ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay TP: " + eventLine);

                                        // only the first PubSub socket parses the replayed message
                                        for(ISocket socket : SocketHandler.sockets)
                                        {
                                            if(socket instanceof ThreadTwitchPubSubSocket)
                                            {
                                                // If no ThreadTwitchPubSubSocket is registered, the
                                                // TP line is still used up and counts as this
                                                // release's event, but nothing is triggered.
                                                GenericEvent events = ((ThreadTwitchPubSubSocket)socket).parseMessage(new JSONObject(eventLine));
                                                if(events != null)
                                                {
                                                    EventHandler.removeEventFromCache(events.getEvent(0).getId());
                                                    Minecraft.m_91087_().execute(() -> EventHandler.triggerOrQueueEvent(events));
                                                }

                                                break;
                                            }
                                        }

                                        needBreak = true;
                                        break;
                                    }
                                }
                                if(needBreak)
                                {
                                    break;
                                }
                            }

                            // line is null only when end of file was reached without a match. If
                            // the match was the last line, end of file is found on the next
                            // release instead.
                            if(line == null)
                            {
                                bufferedReader.close();
                                bufferedReader = null;
                                ContentCreatorIntegration.logger.info(LogType.DEBUG, "End of test.log");
                            }
                        }
                        catch(IOException | JSONException e)
                        {
                            //no-op
                        }
                    }
                }
            }

            // Updated after the release check so that the next tick compares against this tick's
            // state.
            tabDown = InputConstants.m_84830_(Minecraft.m_91087_().m_91268_().m_85439_(), org.lwjgl.glfw.GLFW.GLFW_KEY_TAB);
        }
    }

    /**
     * Before postInit the toast is queued; after it, the toast goes straight to the toast
     * component from the calling thread.
     */
    public void addOrQueueToast(Toast toast)
    {
        if(!ContentCreatorIntegration.postInit)
        {
            queuedToasts.add(toast);
        }
        else
        {
            Minecraft.m_91087_().m_91300_().m_94922_(toast);
        }
    }

    public void pushToastsToMinecraft()
    {
        // The queue is cleared inside the same executor task, after every queued toast has been
        // added.
        Minecraft.m_91087_().execute(() -> {
            for(Toast toast : queuedToasts)
            {
                Minecraft.m_91087_().m_91300_().m_94922_(toast);
            }
            queuedToasts.clear();
        });
    }
}
