/*
 * Base type for the configured outcomes, holding the logic that loads them from JSON and decides
 * where and when they run. Deserializer reads the "type" key, finds the class in OUTCOME_TYPES and
 * keeps only outcomes that pass isValid. triggerOutcomes picks which of an event's outcomes fire,
 * resolves the player, and calls doTrigger for each. doTrigger routes an outcome by isClientSide
 * and the current logical side. Client-side outcomes run locally or are posted to the client
 * thread. Server-side ones run on the server or are serialized and sent there. Outcomes that can't
 * reach the server yet may be queued in EventHandler.OUTCOMES_WAITING_FOR_SERVER.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mojang.util.UUIDTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.cci.CCIChangeProfileOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCIClearQueueOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCIFromJsonOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCISendEventToSocketOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCISendToPlayerOutcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.server.ServerLifecycleHooks;

public abstract class Outcome
{
    /**
     * Keys are the "type" strings read from JSON. An outcome whose type is missing here is logged
     * and dropped during loading.
     */
    public static HashMap<String, Class<? extends Outcome>> OUTCOME_TYPES = new HashMap<String, Class<? extends Outcome>>(){{
        put("cciChangeProfile", CCIChangeProfileOutcome.class);
        put("cciClearQueue", CCIClearQueueOutcome.class);
        put("cciFromJson", CCIFromJsonOutcome.class);
        put("cciSendToPlayer", CCISendToPlayerOutcome.class);
        put("cciSendEventToSocket", CCISendEventToSocketOutcome.class);
        put("note", NoteOutcome.class);
        put("noteDeletion", NoteDeletionOutcome.class);
        put("popup", PopupOutcome.class);
        put("prompt", PromptOutcome.class);
        put("input", InputOutcome.class);
        put("writeToFile", WriteToFileOutcome.class);
        put("readFromUrl", ReadFromUrlOutcome.class);
        put("crash", GameCrashOutcome.class);
        put("fakeCrash", FakeCrashOutcome.class);
        put("event", EventOutcome.class);
        put("multiple", MultipleOutcomeOutcome.class);
        put("constant", ConstantOutcome.class);
        put("conditional", ConditionalOutcome.class);
        put("repeat", RepeatOutcome.class);
        put("null", NullOutcome.class);
        put("imc", IMCOutcome.class);
        put("objectAccessor", ObjectAccessorOutcome.class);
        put("chat", ChatMessageOutcome.class);
        put("toast", ToastOutcome.class);
        put("narrator", NarratorOutcome.class);
        put("gameSettings", GameSettingsOutcome.class);
        put("keyPress", KeyPressOutcome.class);
        put("command", CommandOutcome.class);
        put("sound", SoundOutcome.class);
        put("mount", MountOutcome.class);
        put("health", HealthOutcome.class);
        put("motion", MotionOutcome.class);
        put("food", FoodOutcome.class);
        put("inventory", InventoryOutcome.class);
    }};

    /**
     * The subclasses here set this in their constructors to the same key they have in
     * OUTCOME_TYPES.
     */
    protected String type = "unknown";
    public String displayName = null;
    /**
     * Only outcomes with a weight take part in the weighted roll in triggerOutcomes.
     */
    public Integer weight = null;
    public Boolean disabled = null;

    /**
     * The default is server-side; a subclass returns true to run on the client.
     */
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return false;
    }

    /**
     * Sends only from a logical client that has server outcomes enabled and f_91073_ set. The
     * outcome is serialized with SERIALIZER_GSON and split with the args into one or more
     * PacketOutcome packets, and true is returned once they are sent. Otherwise the method returns
     * whether the code is already on the logical server.
     */
    public boolean sendToServer(HashMap<String, Object> args)
    {
        if(EffectiveSide.get().isClient() && ContentCreatorIntegration.eventHandlerClient.canDoServerOutcomes && isInClientWorld())
        {
            ArrayList<PacketOutcome> packets = PacketOutcome.createOutcomePackets(EventConfiguration.SERIALIZER_GSON.toJson(this), args);
            for(PacketOutcome packet : packets)
            {
                ContentCreatorIntegration.channel.sendToServer(packet);
            }
            return true;
        }
        return EffectiveSide.get().isServer();
    }


    public boolean isDisabled()
    {
        return disabled != null && disabled;
    }

    @OnlyIn(Dist.CLIENT)
    public boolean isInClientWorld()
    {
        return Minecraft.m_91087_().f_91073_ != null;
    }

    public abstract boolean trigger(Player player, HashMap<String, Object> args);

    public abstract boolean isValid();

    /**
     * This picks the outcomes to fire. A lone enabled outcome is used as is, with no weight roll.
     */
    public static void triggerOutcomes(Outcome[] outcomes, Boolean singleOutcomeOnly, HashMap<String, Object> args)
    {
        List<Outcome> outcomesToTrigger = new ArrayList<>();

        // An empty array returns before any player lookup.
        if(outcomes.length == 0)
        {
            return;
        }

        if(outcomes.length == 1)
        {
            if(!outcomes[0].isDisabled())
            {
                outcomesToTrigger.add(outcomes[0]);
            }
        }
        else
        {
            // Disabled outcomes and outcomes without a weight add nothing to the total.
            int totalWeight = 0;
            for(Outcome outcome : outcomes)
            {
                if(!outcome.isDisabled() && outcome.weight != null)
                {
                    totalWeight += outcome.weight;
                }
            }

            // With no positive total, for example when no outcome has a weight, every enabled
            // outcome runs instead of one being picked.
            if(totalWeight <= 0)
            {
                outcomesToTrigger = Arrays.stream(outcomes).filter(o -> !o.isDisabled()).collect(Collectors.toList());
            }
            else
            {
                int currentWeight = 0;
                // Picks the first weighted outcome whose running share is above the roll. With
                // weights 1 and 3 (total 4) and a roll of 0.3, the first share of 0.25 is passed
                // over and the second, 1.0, is chosen. Unweighted outcomes are never picked here.
                float randFloat = EventHandler.RAND.nextFloat();
                for(Outcome outcome : outcomes)
                {
                    if(!outcome.isDisabled() && outcome.weight != null)
                    {
                        currentWeight += outcome.weight;
                        if(randFloat < currentWeight / (float)totalWeight)
                        {
                            outcomesToTrigger.add(outcome);
                            break;
                        }
                    }
                }
            }
        }


        Player player;
        // On the logical server, the player comes from the "cci-type-origin" argument, which is
        // parsed as a UUID and looked up on the current server. The lookup may give null, and
        // doTrigger then reports failure for server-side outcomes.
        if(ServerLifecycleHooks.getCurrentServer() != null && EffectiveSide.get().isServer())
        {
            if(args.containsKey("cci-type-origin"))
            {
                player = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(UUIDTypeAdapter.fromString(args.get("cci-type-origin").toString()));
            }
            else
            {
                //No origin given: use the local client's player on the integrated server
                player = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(getClientPlayer().m_36316_().getId());
            }
        }
        else
        {
            // Off the server, the local client's player is used.
            player = getClientPlayer();
        }

        for(Outcome outcome : outcomesToTrigger)
        {
            if(outcome.doTrigger(player, args))
            {
                // With singleOutcomeOnly set, the first success ends the loop; a failure moves on
                // to the next outcome.
                if(singleOutcomeOnly != null && singleOutcomeOnly)
                {
                    break;
                }
            }
            else
            {
                // Only a server-side outcome on a physical client with
                // allowOutcomesRequiringServerWait enabled is queued for later. Client-side
                // failures and failures on a dedicated server are dropped.
                if(outcome.isClientSide(args) || !ContentCreatorIntegration.configClient.allowOutcomesRequiringServerWait.get() || !FMLEnvironment.dist.isClient())
                {
                    continue;
                }

                EventHandler.OUTCOMES_WAITING_FOR_SERVER.add(new EventHandler.OutcomeArgs(outcome, args));

                // A queued outcome also counts as the single outcome when singleOutcomeOnly is
                // set.
                if(singleOutcomeOnly != null && singleOutcomeOnly)
                {
                    break;
                }
            }
        }
    }

    /**
     * Returns whether the outcome ran or was handed off. A false result tells callers it may need
     * to wait for the server.
     */
    public boolean doTrigger(Player player, HashMap<String, Object> args)
    {
        if(isClientSide(args))
        {
            if(EffectiveSide.get().isClient())
            {
                // A null player falls back to getClientPlayer().
                return trigger(player != null ? player : getClientPlayer(), args);
            }
            else
            {
                // On the logical server, a client-side outcome runs only when the server reports
                // m_129792_(). The trigger is then posted to the client's executor, and true is
                // returned without waiting for its result.
                if(ServerLifecycleHooks.getCurrentServer() != null && ServerLifecycleHooks.getCurrentServer().m_129792_())
                {
                    Minecraft.m_91087_().execute(()-> trigger(player != null ? player : getClientPlayer(), args));
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        else
        {
            if(EffectiveSide.get().isClient())
            {
                // A server-side outcome on the client is forwarded, not run here.
                return sendToServer(args);
            }
            else
            {
                // Without a resolved player, a server-side outcome fails instead of running.
                return player != null && trigger(player, args);
            }
        }
    }

    /**
     * Entry point for triggering a single outcome; a disabled outcome reports false. A server-side
     * outcome that can't run yet is queued under the same conditions as in triggerOutcomes and
     * reported as true.
     */
    public boolean doTriggerOrWait(Player player, HashMap<String, Object> args)
    {
        if(isDisabled())
        {
            return false;
        }

        if(doTrigger(player, args))
        {
            return true;
        }
        else
        {
            if(isClientSide(args) || !ContentCreatorIntegration.configClient.allowOutcomesRequiringServerWait.get() || !FMLEnvironment.dist.isClient())
            {
                return false;
            }

            EventHandler.OUTCOMES_WAITING_FOR_SERVER.add(new EventHandler.OutcomeArgs(this, args));

            return true;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static Player getClientPlayer()
    {
        return Minecraft.m_91087_().f_91074_;
    }

    public static boolean canDoServerOutcomes()
    {
        // True only on a physical client whose eventHandlerClient exists and has
        // canDoServerOutcomes set.
        return FMLEnvironment.dist.isClient() && ContentCreatorIntegration.eventHandlerClient != null && ContentCreatorIntegration.eventHandlerClient.canDoServerOutcomes;
    }

    /**
     * Writes a ConstantOutcome as the outcome it names in EventHandler.constants.outcomes, or as a
     * NullOutcome when the name is unknown, so the serialized form holds a concrete outcome. Any
     * other outcome goes through the context unchanged.
     */
    public static class ConstantOutcomeSerializer implements JsonSerializer<Outcome> {

        @Override
        public JsonElement serialize(Outcome src, Type typeOfSrc, JsonSerializationContext context)
        {
            if(src instanceof ConstantOutcome)
            {
                if(EventHandler.constants.outcomes.containsKey(((ConstantOutcome)src).name))
                {
                    return context.serialize(EventHandler.constants.outcomes.get(((ConstantOutcome)src).name));
                }
                else
                {
                    return context.serialize(new NullOutcome());
                }
            }
            else
            {
                return context.serialize(src);
            }
        }
    }

    /**
     * Deserializes each array element through Deserializer._deserialize and drops the null results
     * from unknown or invalid entries. The LinkedHashSet keeps first-seen order and drops any
     * element equal to one already added.
     */
    public static class ArrayDeserializer implements JsonDeserializer<Outcome[]> {

        @Override
        public Outcome[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            JsonArray array = (JsonArray)json;
            LinkedHashSet<Outcome> outcomes = new LinkedHashSet<>();
            for(int i = 0; i < array.size(); i++)
            {
                Outcome outcome = Deserializer._deserialize(array.get(i), typeOfT, context);
                if(outcome != null)
                {
                    outcomes.add(outcome);
                }
            }

            return outcomes.toArray(new Outcome[outcomes.size()]);
        }
    }

    public static class Deserializer implements JsonDeserializer<Outcome>, JsonSerializer<Outcome> {

        @Override
        public Outcome deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            return _deserialize(json, typeOfT, context);
        }

        /**
         * Re-parses the object's text with EventConfiguration.GSON into the class mapped to its
         * "type", and returns the result only if isValid passes. Otherwise it logs the JSON or the
         * unknown type and returns null.
         */
        public static Outcome _deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = (JsonObject)json;
            String type = jsonObject.get("type").getAsString();

            if (OUTCOME_TYPES.containsKey(type)) {
                Outcome outcome = EventConfiguration.GSON.fromJson(jsonObject.toString(), OUTCOME_TYPES.get(type));
                if (outcome.isValid())
                {
                    return outcome;
                }
                else
                {
                    ContentCreatorIntegration.logger.error(LogType.EVENT, "Invalid outcome: " + jsonObject.toString());
                }
            }
            else
            {
                ContentCreatorIntegration.logger.error(LogType.EVENT, "Unknown outcome type: " + type);
            }

            return null;
        }

        @Override
        public JsonElement serialize(Outcome src, Type typeOfSrc, JsonSerializationContext context)
        {
            return context.serialize(src);
        }
    }
}
