package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.world.entity.player.Player;

/**
 * Outcome whose source text, after variable substitution, is parsed as an outcome, then a
 * condition, then an event, using the first that is valid.
 */
public class CCIFromJsonOutcome extends Outcome
{
    public String source;

    public CCIFromJsonOutcome()
    {
        type = "cciFromJson";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        String json = Event.replaceStringWithVariables(source, args);

        try
        {
            //try to convert it into an outcome.
            Outcome outcome = EventConfiguration.GSON.fromJson(json, Outcome.class);

            // An outcome is only run if it parsed to a non-null value and passes its own validity
            // check.
            if(outcome != null && outcome.isValid())
            {
                outcome.doTriggerOrWait(player, args);

                return true;
            }
            else
            {
                //try to convert it into a condition
                Condition condition = EventConfiguration.GSON.fromJson(json, Condition.class);

                if(condition != null && condition.isValid())
                {
                    // The result of the condition is ignored; only its evaluation matters, and the
                    // outcome still returns true.
                    condition.meetsCondition(args);

                    return true;
                }
                else
                {
                    //try to convert it into an event
                    Event event = EventConfiguration.GSON.fromJson(json, Event.class);

                    // An event counts only if it has a name, a condition or an outcome; an empty
                    // parse falls through to false.
                    if(event != null && (event.name != null || event.conditions.length != 0 || event.outcomes.length != 0))
                    {
                        EventHandler.tryEvents(new Event[]{event}, args);

                        return true;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // If parsing or running it as an outcome or condition throws, the event parse is still
            // tried; when that does not run either, the first error is logged and false returned.
            try
            {
                //try to convert it into an event
                Event event = EventConfiguration.GSON.fromJson(json, Event.class);

                if(event != null && (event.name != null || event.conditions.length != 0 || event.outcomes.length != 0))
                {
                    EventHandler.tryEvents(new Event[]{event}, args);

                    return true;
                }
            }
            catch(Exception ignored)
            {}
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Error running cciFromJson source: " + json);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return source != null;
    }
}
