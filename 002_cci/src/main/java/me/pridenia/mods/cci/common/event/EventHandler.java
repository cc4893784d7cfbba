/*
 * Loads the profile's JSON files (statistics, constants, notes, constants libraries, game hooks)
 * into static fields. It also routes incoming stream events through their configuration to
 * matching Event definitions, which fire at once, wait in a named queue, wait on a delay, or are
 * held back by a cooldown. tick() advances that pending work once per call, using the shared maps
 * QUEUES, DELAY_COUNTDOWN and COOLDOWN_TIMER and the shared list OUTCOMES_WAITING_FOR_SERVER, and
 * it merges GLOBAL_VARIABLES into args before firing. combineConstants only merges whatever
 * readLibraries and readConstants have already loaded, so it must run after them to include their
 * data.
 */
package me.pridenia.mods.cci.common.event;

import com.google.common.collect.Ordering;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.annotation.Nullable;

import me.pridenia.mods.cci.api.CCIApi;
import me.pridenia.mods.cci.api.IApi;
import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.CommandOutcome;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.commons.io.FileUtils;

public class EventHandler implements IApi {

    /**
     * Registers a new instance as the API implementation, so the overridden methods at the bottom
     * are reached through CCIApi; all the state they touch is static and shared.
     */
    public static void init() {
        CCIApi.setApiImpl(new EventHandler());
    }

    // statistics
    public static Statistics stats;

    /**
     * Always leaves stats non-null: a missing file, an empty file, or a file that fails to read or
     * parse each yields a fresh Statistics.
     */
    public static void readStatistics() {
        File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "stats.json");
        if(file.exists()) {
            try {
                String json = FileUtils.readFileToString(file, "UTF-8");
                stats = EventConfiguration.GSON.fromJson(json, Statistics.class);
                // An empty file parses to null.
                if(stats == null)
                    stats = new Statistics();

                // Drops parsed entries that lack a layer or a type, so later code only sees
                // entries with both set.
                stats.stats.removeIf(info -> info.layer == null || info.type == null);
            }
            catch(IOException | JsonSyntaxException e) {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading statistics file");
                e.printStackTrace();
                stats = new Statistics();
            }

        }
        else {
            stats = new Statistics();
        }
    }

    /**
     * The in-memory reset stands even if writing stats.json fails; the failure is only logged.
     */
    public static void resetStats() {
        stats = new Statistics();
        try {
            FileUtils.writeStringToFile(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "stats.json"), EventConfiguration.GSON.toJson(stats), "UTF-8");
        }
        catch(IOException e) {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing statistics file");
            e.printStackTrace();
        }
    }

    // constants
    public static Constants constants;

    /**
     * When the file is missing, default constants are created and written out. When reading fails,
     * constants keeps its previous value until the null fallback below.
     */
    public static void readConstants() {
        File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "constants.json");
        if(file.exists()) {
            try {
                String json = FileUtils.readFileToString(file, "UTF-8");
                constants = EventConfiguration.GSON.fromJson(json, Constants.class);
            }
            catch(IOException e) {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading constants file");
                e.printStackTrace();
            }
        }
        else {
            ContentCreatorIntegration.logger.info(LogType.CCI, "Constants file does not exist. Creating.");
            try {
                constants = new Constants();
                FileUtils.writeStringToFile(file, EventConfiguration.GSON.toJson(constants), "UTF-8");
            }
            catch(IOException e) {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing constants file");
                e.printStackTrace();
            }
        }

        // Covers an empty file, which Gson parses to null, and a read failure on the first load.
        if(constants == null)
            constants = new Constants();

        // Null-valued entries are removed here, so combineConstants only copies real definitions.
        constants.conditions.entrySet().removeIf(e -> e.getValue() == null);
        constants.outcomes.entrySet().removeIf(e -> e.getValue() == null);
        constants.events.entrySet().removeIf(e -> e.getValue() == null);

        // Registers a fresh EventConfiguration under "constants" in the shared map that
        // triggerOrQueueEvent looks up by configuration type.
        EventConfiguration.eventConfigurations.put("constants", new EventConfiguration());
    }

    // notes
    public static HashSet<Note> notes = new HashSet<>();

    /**
     * On a read or parse error, notes keeps whatever it held before; this is the empty initial set
     * on the first call.
     */
    public static void readNotes() {
        try {
            File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "notes.json");
            if(file.exists()) {
                String json = FileUtils.readFileToString(file, "UTF-8");
                notes = EventConfiguration.GSON.fromJson(json, new TypeToken<HashSet<Note>>(){}.getType());
                // An empty file makes Gson return null here.
                if(notes == null)
                    notes = new HashSet<>();
            }
            else {
                notes = new HashSet<>();
            }
        }
        catch(IOException | JsonSyntaxException e) {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading notes.json");
            e.printStackTrace();
        }
    }

    /**
     * Notes compare by name only, and HashSet.add keeps an existing equal element. Removing first
     * therefore replaces the old note with the same name instead of silently ignoring the new one.
     * The whole set is then rewritten to disk.
     */
    public static void addNote(Note note) {
        if(note.name == null || note.name.isEmpty())
            return;

        notes.remove(note);
        notes.add(note);
        saveNotes();
    }

    public static void saveNotes() {
        try {
            File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "notes.json");
            FileUtils.writeStringToFile(file, EventConfiguration.GSON.toJson(notes), "UTF-8");
        }
        catch(IOException | JsonSyntaxException e) {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing notes.json");
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that returns the first note with an equal name, or null when there is none.
     */
    public static Note getNote(String name) {
        for(Note n : notes) {
            if(n.name.equals(name)) {
                return n;
            }
        }
        return null;
    }

    // libraries
    public static TreeMap<String, Constants> libraries = new TreeMap<>(Ordering.natural());

    /**
     * Rebuilds libraries from the top-level .json files in the libs directory; subdirectories are
     * not searched. A file is kept only if it parses to non-null and has at least one condition,
     * outcome or event. If the directory is missing, libraries stays empty after the clear.
     */
    public static void readLibraries() {
        libraries.clear();
        File libDir = ContentCreatorIntegration.cciLibsDir.toFile();
        if(libDir.exists() && libDir.isDirectory()) {
            File[] files = libDir.listFiles();
            int i = 0;
            for(File file : files) {
                if(!file.isDirectory() && file.getName().endsWith(".json")) {
                    try {
                        String json = FileUtils.readFileToString(file, "UTF-8");
                        Constants constant = EventConfiguration.GSON.fromJson(json, Constants.class);

                        if(constant != null && (!constant.conditions.isEmpty() || !constant.outcomes.isEmpty() || !constant.events.isEmpty())) {
                            // Strips the five-character ".json" suffix, so "weather.json" is
                            // stored under "weather".
                            String name = file.getName().substring(0, file.getName().length()-5);

                            libraries.put(name, constant);
                            i++;
                        }
                    }
                    catch(IOException e) {
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading library file: " + file.getName());
                        e.printStackTrace();
                    }
                }
            }

            // i counts only the accepted libraries, not every file that was read.
            if(i > 0) {
                ContentCreatorIntegration.logger.info(LogType.CCI, "Loaded " + i + " constants libraries");
            }
        }
    }

    public static Constants collectiveConstants;
    /**
     * Libraries are merged in name order, then the profile constants last. Because putAll
     * overwrites, later sources win. If libraries "a" and "b" both define outcome "x", b's version
     * is kept, and a profile constant named "x" would override both.
     */
    public static void combineConstants() {
        collectiveConstants = new Constants();
        ArrayList<Constants> allOtherConstants = new ArrayList<>();
        allOtherConstants.addAll(libraries.values());
        if(constants != null) {
            allOtherConstants.add(constants);
        }

        for(Constants constant : allOtherConstants) {
            collectiveConstants.conditions.putAll(constant.conditions);
            collectiveConstants.outcomes.putAll(constant.outcomes);
            collectiveConstants.events.putAll(constant.events);
        }
    }

    // configs
    public static GameEventConfig gameEventConfig;

    /**
     * Returns early in a Fabric environment and leaves gameEventConfig untouched. A missing or
     * unreadable file gives a default config. Afterwards "minecraft" is registered in the
     * configuration map and the client config change hook runs.
     */
    public static void readGameEventConfig() {
        if (ContentCreatorIntegration.isFabricEnv()) return;

        File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "gamehooks.json");
        if(file.exists()) {

            try {
                String json = FileUtils.readFileToString(file, "UTF-8");
                gameEventConfig = EventConfiguration.GSON.fromJson(json, GameEventConfig.class);
            }
            catch(IOException e) {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading MC hooks file");
                e.printStackTrace();
                gameEventConfig = new GameEventConfig();
            }
        }
        else {
            gameEventConfig = new GameEventConfig();
        }

        EventConfiguration.eventConfigurations.put("minecraft", new EventConfiguration());
        GameEventConfig.clientConfigChange();
    }

    public static final Random RAND = new Random();

    /**
     * Looks up the configuration for the event's configuration type. Each Configuration whose _for
     * is null or equals forType is used, unless the event type appears in ignoredTypes. If the
     * configuration or its configs are null, only an error is logged.
     */
    public static void triggerOrQueueEvent(IEvents streamEvent) {
        EventConfiguration eventConfig = EventConfiguration.eventConfigurations.get(streamEvent.configurationType());
        if(eventConfig != null && eventConfig.configs != null) {
            for(EventConfiguration.Configuration config : eventConfig.configs) {
                if(config._for == null || config._for.equals(streamEvent.forType())) {
                    String streamEventType = streamEvent.eventType();
                    boolean ignore = false;
                    if(config.ignoredTypes != null) {
                        for(String ignoredType : config.ignoredTypes) {
                            if(ignoredType.equals(streamEventType)) {
                                ignore = true;
                                break;
                            }
                        }
                    }
                    if(!ignore) {

                        String queueType = null;
                        if(config.queue != null) {
                            for(String queueString : config.queue) {
                                // This is a substring match on the first queue string found: event
                                // type "sub" selects a queue string "gift_sub" if that one comes
                                // first.
                                if(queueString.contains(streamEventType)) {
                                    queueType = queueString;
                                    break;
                                }
                            }
                        }

                        Event[] events = config.types.get(streamEventType);
                        // Events under "all" are placed ahead of the type's own events. Since
                        // tryEvents stops at the first blocking match, an "all" event can keep
                        // type-specific ones from firing.
                        if(config.types.containsKey("all")) {
                            ArrayList<Event> list = new ArrayList<>(Arrays.asList(config.types.get("all")));
                            if(events != null) {
                                list.addAll(Arrays.asList(events));
                            }
                            events = list.toArray(new Event[0]);
                        }

                        for(int i = 0; i < streamEvent.eventCount(); i++) {
                            IEvent actualEvent = streamEvent.getEvent(i);
                            // cacheEvent rejects ids already cached. A later Configuration in this
                            // loop therefore skips an event id an earlier one already cached,
                            // unless the cache limit has evicted it in between.
                            if(cacheEvent(streamEvent.configurationType(), actualEvent)) {
                                HashMap<String, Object> args = actualEvent.getArgs();
                                // Globals overwrite event args with the same name, and the
                                // cci-type keys written afterwards overwrite the globals.
                                args.putAll(GLOBAL_VARIABLES);
                                args.put("cci-type-config", streamEvent.configurationType());
                                args.put("cci-type-for", streamEvent.forType());
                                args.put("cci-type-event", streamEventType);
                                if(queueType != null) {
                                    args.put("cci-type-queue", queueType);
                                }

                                if(events != null) {
                                    tryEvents(events, args);
                                }
                            }
                        }
                    }
                }
            }
            // In debug mode, events are cached even when no configuration matched them, so they
            // still show up in EVENT_CACHE; ids cached above are left as they are.
            if(ContentCreatorIntegration.eventHandlerClient.debugMode) { // cache events while in debug mode.
                for(int i = 0; i < streamEvent.eventCount(); i++) {
                    IEvent actualEvent = streamEvent.getEvent(i);
                    cacheEvent(streamEvent.configurationType(), actualEvent);
                }
            }
        }
        else {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Missing event configuration: " + streamEvent.configurationType());
        }
    }

    /**
     * Deduplicates under the "minecraft" cache key and passes the event's args as they are,
     * without adding globals or cci-type keys.
     */
    public static void triggerGameEvent(IEvent ievent, Event[] events) { // for game events, we don't need to check for config and type.
        if(!cacheEvent("minecraft", ievent)) {
            return;
        }

        if(events != null) {
            tryEvents(events, ievent.getArgs());
        }
    }

    /**
     * Walks events in order and skips empty or disabled ones. The first event whose condition
     * matches blocks the rest, unless it allows other events to trigger or triggerEvent lifts the
     * short circuit. A match is queued when args name a queue and playTime is 0 or more; otherwise
     * it is delayed if a delay is set, and fired at once if not. Statistics are recorded at most
     * once per call.
     */
    public static void tryEvents(Event[] events, HashMap<String, Object> args) {
        boolean triggered = false;
        for(Event event : events) {
            // An event with only a constantName set does not count as empty and is not skipped.
            if(event.conditions.length == 0 && event.outcomes.length == 0 && (event.constantName == null || event.constantName.isEmpty())) {
                ContentCreatorIntegration.logger.warn(LogType.EVENT, "Event has no conditions or outcomes. Skipping. Event: " + new Gson().toJson(event));
                continue;
            }

            if(event.disabled == null || !event.disabled) {
                if(event.meetsCondition(args)) {
                    triggered = true;
                    // blocksOthers is true unless the event allows others to trigger; when true, the
                    // loop stops after the first matching event.
                    boolean blocksOthers = event.allowsOtherEventsToTrigger == null || !event.allowsOtherEventsToTrigger;
                    Integer playTime = event.getPlayTime(args);
                    if(args.containsKey("cci-type-queue") && playTime != null && playTime >= 0) {
                        putInQueue((String)args.get("cci-type-queue"), event, args);
                    }
                    else {
                        if(event.getDelay(args) != null) {
                            DELAY_COUNTDOWN.add(new Event.Queue(event, args));
                        }
                        else {
                            // true only comes back when the event was on cooldown and
                            // disableShortCircuitWhenOnCooldown is set, so the next event in the
                            // list gets a chance.
                            if(triggerEvent(event, args)) {
                                blocksOthers = false;
                            }
                        }
                    }

                    if(blocksOthers) { // block other events from triggering
                        break;
                    }
                }
            }
        }
        // Recorded only on the client, with stats enabled, and when args carry the config and
        // event type. The amount is parsed from its string form: "5" gives 5.0, while "five" stays
        // 0.
        if(triggered && FMLEnvironment.dist.isClient() && ContentCreatorIntegration.configClient.stats.get() && args.containsKey("cci-type-config") && args.containsKey("cci-type-event")) {
            double amount = 0F;
            if(args.containsKey("amount")) {
                try {
                    amount = Double.parseDouble(args.get("amount").toString());
                }
                catch(NumberFormatException e) {
                    // not a number, keep 0
                }
            }
            stats.addStat((String)args.get("cci-type-config"), (String)args.get("cci-type-event"), amount);
        }
    }

    /**
     * Without a cooldown the event fires directly. With one, an event already on cooldown does not
     * fire; otherwise its cooldown starts and then it fires. Cooldowns are keyed by the Event
     * object. The return value is true only for a blocking event that is on cooldown with
     * disableShortCircuitWhenOnCooldown set.
     */
    public static boolean triggerEvent(Event event, HashMap<String, Object> args) {
        boolean liftShortCircuit = false;
        Integer cool = event.getCooldown(args);
        if(cool != null) {
            if(onCooldown(event)) {
                if(event.allowsOtherEventsToTrigger == null || !event.allowsOtherEventsToTrigger) {
                    if(event.disableShortCircuitWhenOnCooldown != null && event.disableShortCircuitWhenOnCooldown) {
                        liftShortCircuit = true;
                    }
                }
            }
            else {
                putOnCooldown(event, cool);
                event.trigger(args);
            }
        }
        else {
            event.trigger(args);
        }
        return liftShortCircuit;
    }

    /**
     * Pairs an outcome with its args while it waits in OUTCOMES_WAITING_FOR_SERVER for tick to
     * send it.
     */
    public static class OutcomeArgs {
        public final Outcome outcome;
        public final HashMap<String, Object> args;

        public OutcomeArgs(Outcome outcome, HashMap<String, Object> args) {
            this.outcome = outcome;
            this.args = args;
        }
    }

    // queues
    public static final HashMap<String, ArrayList<Event.Queue>> QUEUES = new HashMap<>();
    /**
     * Sent and cleared by tick once the client can do server outcomes and a world is loaded.
     */
    public static final ArrayList<OutcomeArgs> OUTCOMES_WAITING_FOR_SERVER = new ArrayList<>();
    /**
     * Each entry's delay is lowered by one per tick, and the event fires when it reaches zero.
     */
    public static final HashSet<Event.Queue> DELAY_COUNTDOWN = new HashSet<>();
    /**
     * Remaining ticks per Event; an event counts as on cooldown while its key is present. The
     * entry is removed once the value drops below zero, so a cooldown of 2 ends on the third tick.
     */
    public static final HashMap<Event, Integer> COOLDOWN_TIMER = new HashMap<>();

    /**
     * Runs its steps in a fixed order: named queues, waiting server outcomes, delays, cooldowns,
     * then command feedback listeners.
     */
    public static void tick() {

        Iterator<Map.Entry<String, ArrayList<Event.Queue>>> queueIterator = QUEUES.entrySet().iterator();
        while(queueIterator.hasNext()) {
            Map.Entry<String, ArrayList<Event.Queue>> e = queueIterator.next();
            ArrayList<Event.Queue> events = e.getValue();
            if(events.isEmpty()) {
                queueIterator.remove();
                continue;
            }
            // Only the head of each named queue advances, so events in one queue play one after
            // another while different queues run side by side.
            Event.Queue queue = events.get(0);
            // The head first counts down its own delay before it starts.
            if(queue.delay > 0) {
                queue.delay--;
                continue;
            }
            // A playTime of 0 means the entry has not started, so the event itself fires exactly
            // once, on its first tick. With eventPlayTime 3, playTimeEvent then runs with
            // currentPlayTime 1, 2 and 3, and the entry is removed on that third tick. An entry
            // with eventPlayTime 0 is removed after its first tick.
            if(queue.playTime == 0) {
                queue.args.putAll(GLOBAL_VARIABLES);
                triggerEvent(queue.event, queue.args);
            }
            queue.playTime++;
            if(queue.event.playTimeEvent != null) {
                queue.args.put("currentPlayTime", queue.playTime);
                queue.args.put("totalPlayTime", queue.eventPlayTime);
                triggerEvent(queue.event.playTimeEvent, queue.args);
            }
            if(queue.playTime >= queue.eventPlayTime) {
                events.remove(0);
            }
        }

        // All waiting outcomes are sent together and the list is then cleared. A CommandOutcome
        // that needs feedback registers a listener whose variable name has had its placeholders
        // substituted.
        if(!OUTCOMES_WAITING_FOR_SERVER.isEmpty() && ContentCreatorIntegration.eventHandlerClient.canDoServerOutcomes && EventHandler.getWorld() != null) {
            for(OutcomeArgs oa : OUTCOMES_WAITING_FOR_SERVER) {
                oa.args.putAll(GLOBAL_VARIABLES);
                if(oa.outcome.sendToServer(oa.args) && oa.outcome instanceof CommandOutcome && ((CommandOutcome)oa.outcome).requiresFeedbackListener()) {
                    addCommandFeedbackListener(Event.replaceStringWithVariables(((CommandOutcome)oa.outcome).handleFeedback, oa.args), ((CommandOutcome)oa.outcome).feedbackKeys);
                }
            }
            OUTCOMES_WAITING_FOR_SERVER.clear();
        }

        // Iterates a copy, so the loop stays valid if firing an event changes DELAY_COUNTDOWN. An
        // entry with delay 2 fires on the second tick.
        HashSet<Event.Queue> delay_clone = new HashSet<>(DELAY_COUNTDOWN);
        delay_clone.forEach(queue -> {
            queue.delay--;
            if(queue.delay == 0) {
                queue.args.putAll(GLOBAL_VARIABLES);
                triggerEvent(queue.event, queue.args);
            }
        });
        DELAY_COUNTDOWN.removeIf(q -> q.delay == 0);

        Iterator<Map.Entry<Event, Integer>> cooldownIterator = COOLDOWN_TIMER.entrySet().iterator();
        while(cooldownIterator.hasNext()) {
            Map.Entry<Event, Integer> e = cooldownIterator.next();
            e.setValue(e.getValue() - 1);
            if(e.getValue() < 0) {
                cooldownIterator.remove();
            }
        }

        // Walks backwards so remove(i) doesn't shift entries not yet visited. A listener starting
        // at 20 is removed on the 21st tick, or earlier once done is set.
        for(int i = commandFeedbackListeners.size() - 1; i >= 0; i--) { //max 1sec.
            CommandFeedbackListener listener = commandFeedbackListeners.get(i);
            listener.countdown--;
            if(listener.done || listener.countdown < 0) {
                commandFeedbackListeners.remove(i);
            }
        }
    }

    /**
     * Client-only; returns the loaded client level, which is null when no world is loaded, as tick
     * checks.
     */
    @OnlyIn(Dist.CLIENT)
    public static Level getWorld() {
        return Minecraft.m_91087_().f_91073_;
    }

    /**
     * Creates the named queue's list on first use and appends to it, so each queue plays in
     * arrival order.
     */
    public static void putInQueue(String queue, Event event, HashMap<String, Object> args) {
        ArrayList<Event.Queue> events = QUEUES.computeIfAbsent(queue, v -> new ArrayList<>());
        events.add(new Event.Queue(event, args));
    }

    public static boolean onCooldown(Event event) {
        return COOLDOWN_TIMER.containsKey(event);
    }

    public static void putOnCooldown(Event event, int dur) {
        COOLDOWN_TIMER.put(event, dur);
    }

    /**
     * Per configuration type, the most recent events first, keyed in natural order.
     */
    public static final TreeMap<String, ArrayList<IEvent>> EVENT_CACHE = new TreeMap<>(Ordering.natural());

    /**
     * Returns false if the id is already cached. Otherwise it inserts the event at the front and
     * drops the oldest entry once the cache is over maxEventCache: with a limit of 50, the 51st
     * new event pushes out the oldest.
     */
    private static boolean cacheEvent(String configurationType, IEvent event) {
        ArrayList<IEvent> cache = EVENT_CACHE.computeIfAbsent(configurationType, k -> new ArrayList<>());
        for(IEvent cached : cache) {
            if(cached.getId().equals(event.getId())) {
                return false;
            }
        }
        cache.add(0, event);
        if(cache.size() > ContentCreatorIntegration.configClient.maxEventCache.get()) {
            cache.remove(cache.size() - 1);
        }
        return true;
    }

    /**
     * Removes every entry with this id under every configuration type, walking backwards for index
     * safety, and drops type lists that become empty.
     */
    public static void removeEventFromCache(String eventId) {
        Iterator<Map.Entry<String, ArrayList<IEvent>>> iterator = EVENT_CACHE.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, ArrayList<IEvent>> e = iterator.next();
            ArrayList<IEvent> cache = e.getValue();
            for(int i = cache.size() - 1; i >= 0; i--) {
                IEvent ievent = cache.get(i);
                if(ievent.getId().equals(eventId)) {
                    cache.remove(i);
                }
            }
            if(cache.isEmpty()) {
                iterator.remove();
            }
        }
    }

    public static ArrayList<CommandFeedbackListener> commandFeedbackListeners = new ArrayList<>();

    public static void addCommandFeedbackListener(@Nullable String var, @Nullable String[] keys) {
        commandFeedbackListeners.add(new CommandFeedbackListener(var, keys));
    }

    /**
     * Tracks a command awaiting feedback, with a variable name and keys that may each be null.
     * tick removes it when done is set or when its countdown passes zero.
     */
    public static class CommandFeedbackListener {
        @Nullable
        public final String var;
        @Nullable
        public final String[] keys;
        public int countdown = 20; //1sec then die
        public boolean done = false;

        public CommandFeedbackListener(String var, String[] keys) {
            this.var = var;
            this.keys = keys;
        }
    }

    /**
     * Merged into args before events fire, overriding args that have the same name.
     */
    public static final HashMap<String, Object> GLOBAL_VARIABLES = new HashMap<>();

    /**
     * Flattens nested values into underscore keys, repeating until a pass adds nothing: {"a":
     * {"b": {"c": 1}}} becomes a_b on the first pass and a_b_c=1 on the second, and a list
     * ["x","y"] under "items" becomes items_0 and items_1. It then turns integral doubles into
     * ints, adds the globals, and fills in the user, amount and message aliases.
     */
    public static void sortArgs(HashMap<String, Object> args) {
        boolean repeat = true;
        while(repeat) {
            HashMap<String, Object> temp = new HashMap<>();
            Iterator<Map.Entry<String, Object>> iterator = args.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> e = iterator.next();
                if(e.getValue() == null) {
                    iterator.remove(); //remove null values, sometimes they appear in the messages we have.
                    continue;
                }
                if(e.getValue() instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>)e.getValue();
                    for(Map.Entry<?, ?> entry : map.entrySet()) {
                        temp.put(e.getKey() + "_" + entry.getKey(), entry.getValue());
                    }
                    iterator.remove();
                }
                else if(e.getValue().getClass().isArray() && Map.class.isAssignableFrom(e.getValue().getClass().getComponentType())) {
                    Map<?, ?>[] maps = (Map<?, ?>[])e.getValue();
                    for(int i = 0; i < maps.length; i++) {
                        temp.put(e.getKey() + "_" + i, maps[i]);
                    }
                    iterator.remove();
                }
                else if(e.getValue() instanceof List) {
                    List<?> list = (List<?>)e.getValue();
                    for(int i = 0; i < list.size(); i++) {
                        temp.put(e.getKey() + "_" + i, list.get(i));
                    }
                    iterator.remove();
                }
            }
            // New keys are gathered in temp, because adding them to args while iterating over it
            // isn't allowed. An empty temp means nothing was left to flatten.
            args.putAll(temp);
            if(temp.isEmpty()) {
                repeat = false;
            }
        }
        args.entrySet().removeIf(e -> e.getValue() == null); //remove nulls again cause some maps may have nulls in them.
        for(Map.Entry<String, Object> e : args.entrySet()) {
            if(e.getValue() instanceof Double) {
                Double d = (Double)e.getValue();
                // 5.0 becomes 5, while 5.5 stays a double. Infinity is excluded because
                // floor(Infinity) equals Infinity; NaN fails the equality test and stays.
                if(d == Math.floor(d) && !Double.isInfinite(d)) { // convert our nice round doubles back to integers.
                    e.setValue(d.intValue());
                }
            }
        }
        args.putAll(GLOBAL_VARIABLES);

        // Later checks overwrite earlier ones, so "from" beats "name", which beats "username":
        // with username "a" and from "b", user becomes "b".
        if(!args.containsKey("user")) {
            if(args.containsKey("username")) {
                args.put("user", args.get("username"));
            }
            if(args.containsKey("name")) {
                args.put("user", args.get("name"));
            }
            if(args.containsKey("from")) {
                args.put("user", args.get("from"));
            }
        }
        // Same precedence rule: "raiders" beats "months", which beats "viewers".
        if(!args.containsKey("amount")) {
            if(args.containsKey("viewers")) {
                args.put("amount", args.get("viewers"));
            }
            if(args.containsKey("months")) {
                args.put("amount", args.get("months"));
            }
            if(args.containsKey("raiders")) {
                args.put("amount", args.get("raiders"));
            }
        }
        if(!args.containsKey("message") && args.containsKey("type")) {
            args.put("message", args.get("type")); // for events that don't have a message to put into it.
        }
    }

    @Override
    public void triggerEvent(IEvents events) {
        triggerOrQueueEvent(events);
    }

    @Override
    public void readConfigurationFile(String configurationName) {
        EventConfiguration.readConfigurationFile(configurationName);
    }

    /**
     * Returns true only when initialisation has already finished and the provider's sockets were
     * started right away; otherwise it returns false and the provider waits in the shared list.
     */
    @Override
    public boolean registerSocketProvider(SocketProvider socketProvider) {
        SocketHandler.SOCKET_PROVIDERS.add(socketProvider);
        if(ContentCreatorIntegration.postInit) {
            // socket providers can be added after initial socket creation
            // just init it right now
            SocketHandler.initialiseSockets(socketProvider.type(), -1);
            return true;
        }
        return false;
    }

    @Override
    public void triggerInformationalToast(Component title, Component subtitle) {
        triggerToast(title, subtitle);
    }

    /**
     * Does nothing when information toasts are disabled. A title that wraps past a width of 140 is
     * cut to its first line plus "...". The toast is added on the client thread through execute.
     */
    public static void triggerToast(Component title, Component subtitle) {
        if(ContentCreatorIntegration.configClient.enableInformationToasts.get()) {
            List<FormattedText> list = Minecraft.m_91087_().f_91062_.m_92865_().m_92414_(title, 140, Style.f_131099_);
            if(list.size() > 1) {
                title = Component.m_237113_(list.get(0).getString() + "...");
            }
            final Component finalTitle = title;
            Minecraft.m_91087_().execute(() -> ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(finalTitle, 0xFFFFFF00, subtitle, 0xFFFFFFFF, 2)));
        }
    }
}
