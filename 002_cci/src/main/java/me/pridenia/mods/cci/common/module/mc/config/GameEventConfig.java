package me.pridenia.mods.cci.common.module.mc.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.Consumer;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.mc.config.reflect.ObjectAccessor;
import me.pridenia.mods.cci.common.network.packet.PacketListenerEvent;
import me.pridenia.mods.cci.common.network.packet.PacketListeners;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The game hooks of a profile, read from gamehooks.json. Each listener hooks a Forge event class
 * by name; when it fires, its accessors read args and its events run with them. Listeners marked
 * serverSide are hooked by the server for the player who asked, which tells that player when they
 * fire.
 */
public class GameEventConfig
{
    public Listener[] listeners = new Listener[0];

    /**
     * The consumers this client put on the bus. They are kept because unregister needs the very
     * objects that were added.
     */
    private static final ArrayList<Consumer<?>> CLIENT_HOOKS = new ArrayList<>();
    /**
     * Server side, the hooks held per player UUID, so a logout or a resend drops only that
     * player's hooks.
     */
    private static final HashMap<UUID, ArrayList<Consumer<?>>> SERVER_HOOKS = new HashMap<>();

    /**
     * Runs after each read. The hooks of the last read are taken off the bus first, so only the
     * current listeners fire. The server side class names go to the server when it takes outcomes.
     */
    public static void clientConfigChange()
    {
        CLIENT_HOOKS.forEach(MinecraftForge.EVENT_BUS::unregister);
        CLIENT_HOOKS.clear();
        ArrayList<String> serverClassNames = new ArrayList<>();
        for(Listener listener : EventHandler.gameEventConfig.listeners)
        {
            // A null disabled counts as enabled, and a null serverSide counts as client side.
            if(listener.disabled == null || !listener.disabled)
            {
                if(listener.serverSide != null && listener.serverSide)
                {
                    serverClassNames.add(listener.className);
                }
                else
                {
                    hook(CLIENT_HOOKS, listener.className, listener::fire);
                }
            }
        }
        // The list is sent even when empty, so the server drops hooks of listeners removed since
        // the last read.
        if(Outcome.canDoServerOutcomes())
        {
            ContentCreatorIntegration.channel.sendToServer(new PacketListeners(serverClassNames.toArray(new String[0])));
        }
    }

    /**
     * Server side: replaces the hooks held for this player with hooks on the given event classes,
     * each telling the player when its event fires.
     */
    public static void clientListeners(ServerPlayer player, String[] classNames)
    {
        UUID id = player.m_36316_().getId();
        // Dropping the old hooks first makes a resend replace rather than add, and an empty list
        // clears them all.
        clientLogout(id);
        ArrayList<Consumer<?>> hooks = new ArrayList<>();
        for(String className : classNames)
        {
            // The player is looked up on each event, since respawning replaces the player object.
            hook(hooks, className, event -> ContentCreatorIntegration.channel.sendTo(new PacketListenerEvent(className), ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(id)));
        }
        SERVER_HOOKS.put(id, hooks);
    }

    /**
     * Client side: fires every enabled server side listener of this event class.
     */
    public static void serverEvent(String className)
    {
        for(Listener listener : EventHandler.gameEventConfig.listeners)
        {
            if((listener.disabled == null || !listener.disabled) && listener.serverSide != null && listener.serverSide && className.equals(listener.className))
            {
                // No event object exists here, so accessors of a server side listener find null
                // under "event".
                listener.fire(null);
            }
        }
    }

    /**
     * On a player's logout the server drops the hooks it held for them.
     */
    public static void clientLogout(UUID player)
    {
        ArrayList<Consumer<?>> hooks = SERVER_HOOKS.remove(player);
        if(hooks != null)
        {
            hooks.forEach(MinecraftForge.EVENT_BUS::unregister);
        }
    }

    /**
     * Puts the consumer on Forge's bus for the named event class and into hooks. An unknown class
     * is logged and skipped.
     */
    private static void hook(ArrayList<Consumer<?>> hooks, String className, Consumer<net.minecraftforge.eventbus.api.Event> consumer)
    {
        try
        {
            // With receiveCancelled false, cancelled events never reach the consumer.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, (Class<net.minecraftforge.eventbus.api.Event>)Class.forName(className), consumer);
            // Added to hooks only after the bus accepted it, so hooks holds only consumers that
            // are registered.
            hooks.add(consumer);
        }
        catch(ClassNotFoundException e)
        {
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Unknown game event class: " + className);
        }
    }

    /**
     * Holds the copy the editor works on.
     */
    public static class ConfigHolder
    {
        public GameEventConfig config;

        public ConfigHolder(GameEventConfig config)
        {
            this.config = config;
        }
    }

    /**
     * One hook. className is the full name of a Forge event class, e.g.
     * net.minecraftforge.event.entity.living.LivingDeathEvent.
     */
    public static class Listener
    {
        public String name;
        public String className;
        public Boolean disabled;
        public Boolean serverSide; //for events only the server sees; their object stays there
        public ObjectAccessor[] accessors;
        public Event[] events;

        /**
         * The accessors read their args with the client player, and with the event object under
         * "event", which is taken out again before the events run. Global variables fill in names
         * the args lack.
         */
        private void fire(net.minecraftforge.eventbus.api.Event event)
        {
            HashMap<String, Object> args = new HashMap<>();
            args.put("event", event);
            if(accessors != null)
            {
                for(ObjectAccessor accessor : accessors)
                {
                    // Accessors run in order, so a later one can start at an arg an earlier one
                    // stored.
                    accessor.process(Outcome.getClientPlayer(), args);
                }
            }
            // Keeps the raw event object out of the args the events see.
            args.remove("event");
            // putIfAbsent lets an arg read by an accessor win over a global variable of the same
            // name.
            EventHandler.GLOBAL_VARIABLES.forEach(args::putIfAbsent);
            // Each firing gets a fresh random id and a fresh args map.
            EventHandler.triggerGameEvent(new me.pridenia.mods.cci.common.module.generic.event.Event(Event.getRandomIdentifier(), args), events);
        }
    }
}
