/*
 * Downloads event configurations from a list of URLs on a background thread and merges them into
 * the client's configuration registry. Each URL is read and parsed with Gson on its own, so a
 * failing URL is logged and skipped. Usable configs are collected by type, then registered and
 * initialised together in one task posted to the client thread. A second posted task then starts
 * every socket through SocketHandler.
 */
package me.pridenia.mods.cci.common.thread;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.WindowToolbar;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Daemon thread that downloads event configurations from each URL, hands them to the client
 * thread, then has it start all sockets.
 */
public class ThreadGetOnlineConfigs extends Thread
{
    private final List<? extends String> urls;
    public ThreadGetOnlineConfigs(List<? extends String> urls)
    {
        this.setName("CCI - Socket Initialiser");
        // Daemon, so a download still in progress does not keep the JVM from exiting.
        this.setDaemon(true);
        this.urls = urls;
    }

    @Override
    public void run() {
        // Keyed by config type, so a later URL whose config has the same type replaces an earlier
        // one.
        TreeMap<String, EventConfiguration> configs = new TreeMap<>(); // we use a TreeMap so it's already sorted.

        for (String url : urls) {
            // try-with-resources closes the stream even when parsing throws. InputStreamReader
            // with no charset given decodes with the platform default.
            try (Reader fileIn = new InputStreamReader(new URL(url).openStream())) {

                // Gson returns null when the reader is already at end of input, which the null
                // check below reports as an error.
                EventConfiguration config = EventConfiguration.GSON.fromJson(fileIn, EventConfiguration.class);

                if(config != null) {
                    if(config.type != null && !config.type.isEmpty()) {
                        // The types "constants" and "minecraft" are refused, so the registry never
                        // receives an online entry under either key.
                        if(!config.type.equals("constants") && !config.type.equals("minecraft")) {
                            config.online = true;
                            config.from = url;

                            configs.put(config.type, config);
                        }
                        else {
                            ContentCreatorIntegration.logger.error(LogType.CCI, "You can't load an EventConfiguration with a \"constants\" or \"minecraft\" type! That's not how it works! URL: " + url);
                        }
                    }
                    else
                    {
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Config from url has no type, unusable: " + url);
                    }
                }
                else {
                    ContentCreatorIntegration.logger.error(LogType.CCI, "Error creating config from url: " + url);
                }
            }
            catch (UnknownHostException e) {
                // Each catch only logs, so a bad URL moves on to the next one. The specific
                // exception types are caught before Exception, which would otherwise take them.
                ContentCreatorIntegration.logger.error(LogType.CCI, "UnknownHostException - Error retrieving from url: " + url + " . Is your internet connection working?");
            }
            catch (MalformedURLException e) {
                ContentCreatorIntegration.logger.error(LogType.CCI, "MalformedURLException - Error retrieving from url: " + url + " . Is your url correct?");
            }
            catch (Exception e) {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error retrieving from url: " + url);
                e.printStackTrace();
            }
        }

        // If every URL failed, no configs are posted to the client thread, but the sockets below
        // still start.
        if(!configs.isEmpty()) {
            Minecraft.m_91087_().execute(() -> {
                // Registers every downloaded config before any init runs, overwriting existing
                // entries of the same type. Each init then receives its own map key.
                EventConfiguration.eventConfigurations.putAll(configs);

                for (Map.Entry<String, EventConfiguration> e : configs.entrySet()) {
                    e.getValue().init(e.getKey());
                }

                EventHandler.triggerToast(Component.m_237115_("cci.toast.loadedOnline"), null);
                // If the configs workspace screen is open, its toolbar view is reloaded after the
                // load.
                if (Minecraft.m_91087_().f_91080_ instanceof WorkspaceConfigs) {
                    WorkspaceConfigs current = (WorkspaceConfigs)Minecraft.m_91087_().f_91080_;
                    ((WindowToolbar.ViewToolbar)current.getByWindowType(WindowToolbar.class).currentView).reloadGui();
                }
            });
        }

        //Initialise the sockets at this point. We need the entire process to complete first, so
        // they start on the client thread after the configs above are in.
        Minecraft.m_91087_().execute(() -> SocketHandler.initialiseSockets(null, -1));
    }
}
