package me.pridenia.mods.cci.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.apache.commons.io.FileUtils;

/**
 * The events of one configuration type, e.g. "streamlabs", read from the profile's
 * {@code <type>.json} or from an online URL.
 */
public class EventConfiguration {
    /**
     * For every file: conditions and outcomes are built by their own deserializers, which pick the
     * class from the "type" field and drop invalid entries.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Condition.class, new Condition.Deserializer())
            .registerTypeAdapter(Condition[].class, new Condition.ArrayDeserializer())
            .registerTypeAdapter(Outcome.class, new Outcome.Deserializer())
            .registerTypeAdapter(Outcome[].class, new Outcome.ArrayDeserializer())
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();
    /**
     * For packets: constant conditions and outcomes are written as the ones they name, since the
     * receiver doesn't have our constants.
     */
    public static final Gson SERIALIZER_GSON = new GsonBuilder()
            .registerTypeAdapter(Condition.class, new Condition.ConstantConditionSerializer())
            .registerTypeAdapter(Outcome.class, new Outcome.ConstantOutcomeSerializer())
            .create();
    public static final Gson SIMPLE_GSON = new Gson();

    /**
     * Keyed by type. "constants" and "minecraft" hold empty placeholders for the editor.
     */
    public static TreeMap<String, EventConfiguration> eventConfigurations = new TreeMap<>();

    public String type;
    public Configuration[] configs;
    /**
     * Set for configurations loaded from a URL; they are saved as {@code <type>-online.json} and
     * survive reloads.
     */
    public boolean online;
    public String from;

    public void init(String type) {
        this.type = type;
        ContentCreatorIntegration.logger.info(LogType.CCI, "Loaded event configuration: " + type + (online ? " from " + from : ""));
    }

    /**
     * Reads the profile's {@code <name>.json}, or writes the defaults for that name when it is
     * missing, and puts the result under name.
     */
    public static synchronized void readConfigurationFile(String name) {
        // Calls are serialized on the class, so writing defaults and updating the map happen one
        // call at a time.
        File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), name + ".json");
        EventConfiguration config = null;
        try {
            if(file.exists()) {
                // Gson returns null for an empty file; in that case nothing is stored.
                config = GSON.fromJson(FileUtils.readFileToString(file, "UTF-8"), EventConfiguration.class);
            }
            else {
                ContentCreatorIntegration.logger.info(LogType.CCI, "Configuration file does not exist. Creating: " + file.getName());
                config = DefaultEventConfiguration.getDefaults(name);
                // The defaults are written back, so the next read finds the file.
                FileUtils.writeStringToFile(file, GSON.toJson(config), "UTF-8");
            }
        }
        catch(IOException | JsonParseException e) {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading configuration file: " + file.getName());
            e.printStackTrace();
        }

        // After a read or parse error nothing is stored, so any configuration already held under
        // this name stays.
        if(config != null) {
            config.init(name);
            eventConfigurations.put(name, config);
        }
    }

    /**
     * Rereads constants, libraries and game hooks, then every loaded configuration from the current
     * profile. Online configurations are kept as they are.
     */
    public static void reloadAllConfigurations() {
        // Constants and libraries are read before combineConstants runs.
        EventHandler.readConstants();
        EventHandler.readLibraries();
        EventHandler.combineConstants();
        EventHandler.readGameEventConfig();

        // This iterates a copy of the keys, because readConfigurationFile puts into the map during
        // the loop. Only names already loaded are reread.
        for(String name : new ArrayList<>(eventConfigurations.keySet())) {
            // The editor placeholders and online configurations are skipped.
            if(!name.equals("constants") && !name.equals("minecraft") && !eventConfigurations.get(name).online) {
                readConfigurationFile(name);
            }
        }
    }

    /**
     * Deep copies made with a GSON round trip.
     */
    public static TreeMap<String, EventConfiguration> getCopyOfConfigurations() {
        TreeMap<String, EventConfiguration> copy = new TreeMap<>();
        for(Map.Entry<String, EventConfiguration> e : eventConfigurations.entrySet()) {
            // The round trip means edits to the copy don't touch the loaded configurations.
            // Invalid conditions and outcomes are dropped again on the way back.
            copy.put(e.getKey(), GSON.fromJson(GSON.toJson(e.getValue()), EventConfiguration.class));
        }
        return copy;
    }

    /**
     * The events for one source ("for"), keyed by event type; events under "all" run for every
     * type.
     */
    public static class Configuration {
        /**
         * Null applies to every source.
         */
        @SerializedName("for")
        public String _for;
        public String[] ignoredTypes;
        /**
         * Queue names; an event type contained in one plays through that queue, one event at a
         * time.
         */
        public String[] queue;
        /**
         * This defaults to an empty map, so a configuration without types reads as having no
         * events.
         */
        public HashMap<String, Event[]> types = new HashMap<>();
    }
}
