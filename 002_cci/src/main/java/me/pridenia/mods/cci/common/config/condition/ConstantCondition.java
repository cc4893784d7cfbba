/*
 * Evaluates a shared named condition. The name, after variable replacement, is looked up in
 * EventHandler.collectiveConstants, and the found condition's result, flipped by its inverseMatch,
 * is returned. The condition fails before the constants are loaded, and fails with a logged
 * warning when the name is unknown.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

public class ConstantCondition extends Condition
{
    public String name;

    public ConstantCondition()
    {
        super.type = "constant";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        if(EventHandler.collectiveConstants == null)
        {
            return false;
        }

        // Replacement runs on every call, so the constant chosen can differ from one event to the
        // next.
        Condition condition = EventHandler.collectiveConstants.conditions.get(Event.replaceStringWithVariables(name, args));
        if(condition == null)
        {
            ContentCreatorIntegration.logger.warn(LogType.EVENT, "No such constant condition: " + Event.replaceStringWithVariables(name, args));
            return false;
        }
        boolean met = condition.meetsCondition(args);
        boolean inverse = condition.inverseMatch != null && condition.inverseMatch; //invert the meetsCondition return value if this is true.
        
        return (inverse != met);
    }

    @Override
    public boolean isValid()
    {
        return name != null && !name.isEmpty();
    }
}
