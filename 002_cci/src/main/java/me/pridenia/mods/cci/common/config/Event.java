package me.pridenia.mods.cci.common.config;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.versions.mcp.MCPVersion;

/**
 * A configured event: when all its conditions pass, its outcomes fire. Events keep identity
 * equality, since they key the cooldown table.
 */
public class Event {
    public String name;
    /**
     * Names a constant event whose conditions and outcomes follow this event's own.
     */
    public String constantName;
    public Boolean disabled;
    /**
     * These default to empty arrays. With no conditions, meetsCondition passes on its own
     * conditions, and with no outcomes, nothing fires.
     */
    public Condition[] conditions = new Condition[0];
    public Outcome[] outcomes = new Outcome[0];
    public Boolean singleOutcomeOnly;
    public Boolean allowsOtherEventsToTrigger;
    public Boolean disableShortCircuitWhenOnCooldown;
    /**
     * Ticks to wait before firing; a value that isn't positive means no delay.
     */
    public String delay;
    /**
     * Ticks during which the event won't fire again.
     */
    public String cooldown;
    /**
     * Ticks a queued event holds its queue; playTimeEvent fires on each of them.
     */
    public String playTime;
    public Event playTimeEvent;

    /**
     * Runs the conditions in order, each inverted by its inverseMatch, and stops at the first that
     * fails.
     */
    public boolean meetsCondition(HashMap<String, Object> args) {
        for(Condition condition : conditions) {
            // A null inverseMatch counts as false.
            boolean inverse = condition.inverseMatch != null && condition.inverseMatch;
            // This fails when the result equals inverse: false for a normal condition, true for an
            // inverted one.
            if(condition.meetsCondition(args) == inverse) {
                return false;
            }
        }
        // Once its own conditions pass, a named constant must pass too, and a constant that can't
        // be found fails the event.
        if(constantName == null || constantName.isEmpty()) {
            return true;
        }
        Event constant = getConstant(args);
        return constant != null && constant.meetsCondition(args);
    }

    public void trigger(HashMap<String, Object> args) {
        // The event's own outcomes fire before the constant's.
        Outcome.triggerOutcomes(outcomes, singleOutcomeOnly, args);
        if(constantName != null && !constantName.isEmpty()) {
            Event constant = getConstant(args);
            if(constant != null) {
                constant.trigger(args);
            }
        }
    }

    @Nullable
    private Event getConstant(HashMap<String, Object> args) {
        // When no collective constants are loaded, there is no constant and no warning is logged.
        if(EventHandler.collectiveConstants == null) {
            return null;
        }
        // The constant name may itself hold variables.
        String name = replaceStringWithVariables(constantName, args);
        Event event = EventHandler.collectiveConstants.events.get(name);
        if(event == null) {
            ContentCreatorIntegration.logger.warn(LogType.EVENT, "No such constant event: " + name);
        }
        return event;
    }

    @Nullable
    public Integer getPlayTime(HashMap<String, Object> args) {
        return parseTicks(playTime, args);
    }

    @Nullable
    public Integer getDelay(HashMap<String, Object> args) {
        Integer ticks = parseTicks(delay, args);
        // Zero and negative delays become null, so callers only ever see a real wait.
        return ticks != null && ticks > 0 ? ticks : null;
    }

    @Nullable
    public Integer getCooldown(HashMap<String, Object> args) {
        return parseTicks(cooldown, args);
    }

    /**
     * Null when the field is unset or empty, or doesn't resolve to a number.
     */
    @Nullable
    private static Integer parseTicks(@Nullable String ticks, HashMap<String, Object> args) {
        if(ticks == null || ticks.isEmpty()) {
            return null;
        }
        try {
            // Variables are replaced first, so "$amount" with amount 5 gives 5 ticks. Any fraction
            // is dropped.
            return getAsInt(replaceStringWithVariables(ticks, args));
        }
        catch(NumberFormatException e) {
            ContentCreatorIntegration.logger.warn(LogType.EVENT, "Not a number: " + ticks);
            return null;
        }
    }

    /**
     * Replaces each "$name" with the value of that arg, longer names first, so "$user" never
     * breaks "$username". With amount 5, "$$amount" gives "$5". Null stays null.
     */
    public static String replaceStringWithVariables(String s, HashMap<String, Object> args) {
        if(s == null || !s.contains("$")) {
            return s;
        }
        List<String> names = new ArrayList<>(args.keySet());
        names.sort((a, b) -> b.length() - a.length());
        for(String name : names) {
            Object value = args.get(name);
            // Args with null values are skipped, so their "$name" stays in the text.
            if(value != null) {
                s = s.replace("$" + name, value.toString());
            }
        }
        return s;
    }

    /**
     * Drops any fraction, e.g. "3.7" gives 3. Throws NumberFormatException for text that isn't a
     * number.
     */
    public static int getAsInt(String s) {
        // The cast truncates toward zero, so "-3.7" gives -3. Values beyond int range clamp to
        // Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
        return (int)getAsDouble(s);
    }

    public static double getAsDouble(String s) {
        // This accepts surrounding whitespace and forms such as "1e3". A null string throws
        // NullPointerException, not NumberFormatException.
        return Double.parseDouble(s);
    }

    /**
     * The entities an entity selector or player name picks on the running server, e.g. "@a" or
     * "@e[type=cow]". @s and @p are relative to a server-side player. Empty without a server or
     * with an invalid selector.
     */
    public static List<? extends Entity> getTarget(@Nullable Player player, String target) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if(server != null && target != null) {
            try {
                // Full permission, since a non-op player's own source may not use selectors.
                CommandSourceStack source = player instanceof ServerPlayer ? player.m_20203_().m_81325_(4) : server.m_129893_();
                return new EntitySelectorParser(new StringReader(target)).m_121377_().m_121160_(source);
            }
            catch(CommandSyntaxException e) {
                ContentCreatorIntegration.logger.warn(LogType.EVENT, "Invalid target: " + target + " - " + e.getMessage());
            }
        }
        // A new mutable list is returned on every path that finds nothing.
        return new ArrayList<>();
    }

    /**
     * Safe to call from any thread.
     */
    public static String getRandomIdentifier() {
        return UUID.randomUUID().toString();
    }

    @OnlyIn(Dist.CLIENT)
    public static String getPlayerName() {
        return Minecraft.m_91087_().m_91094_().m_92546_();
    }

    public static String getMinecraftVersion() {
        return MCPVersion.getMCVersion();
    }

    /**
     * An event waiting in a queue or for its delay, with its own copy of the args. Compared by
     * identity.
     */
    public static class Queue {
        public final Event event;
        public final HashMap<String, Object> args;
        public int delay;
        public int playTime = 0;
        public final int eventPlayTime;

        public Queue(Event event, HashMap<String, Object> args) {
            this.event = event;
            // The args are copied so later changes by the caller don't reach the queued event. The
            // copy is shallow, so the values are shared.
            this.args = new HashMap<>(args);
            Integer delay = event.getDelay(args);
            // No delay, or one that isn't positive, gives 0.
            this.delay = delay == null ? 0 : delay;
            Integer playTime = event.getPlayTime(args);
            this.eventPlayTime = playTime == null ? 0 : playTime;
        }
    }
}
