/*
 * Applies food changes to every Player among the entities resolved from the target string. When
 * level and saturation are both set, each player's m_36324_() gets m_38707_(level, saturation).
 * Otherwise exhaustion is parsed and passed to m_38703_. Entities that are not players are
 * skipped.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class FoodOutcome extends Outcome
{
    public String target;
    public String level;
    public String saturation;
    public String exhaustion;

    public FoodOutcome()
    {
        type = "food";
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        List<? extends Entity> targets = Event.getTarget(player, Event.replaceStringWithVariables(target, args));
        boolean changed = false;
        // level and saturation take priority, so when both are set, exhaustion is ignored even if
        // it is present. When only one of the pair is set, the exhaustion branch runs, and isValid
        // guarantees that exhaustion then has a value.
        if(level != null && saturation != null)
        {
            int level = Event.getAsInt(Event.replaceStringWithVariables(this.level, args));
            float sat = (float)Event.getAsDouble(Event.replaceStringWithVariables(saturation, args));
            for(Entity target : targets)
            {
                if(target instanceof Player)
                {
                    ((Player)target).m_36324_().m_38707_(level, sat);
                    changed = true;
                }
            }
        }
        else
        {
            float ex = (float)Event.getAsDouble(Event.replaceStringWithVariables(exhaustion, args));
            for(Entity target : targets)
            {
                if(target instanceof Player)
                {
                    ((Player)target).m_36324_().m_38703_(ex);
                    changed = true;
                }
            }
        }
        // Returns false when no target was a Player, which includes an empty target list.
        return changed;
    }

    @Override
    public boolean isValid()
    {
        return target != null && ((level != null && saturation != null) || exhaustion != null);
    }
}
