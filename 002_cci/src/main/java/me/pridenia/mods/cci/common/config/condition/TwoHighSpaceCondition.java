package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/**
 * Passes when a target stands in two blocks of air, the one at its feet and the one above, so a
 * player fits there.
 */
public class TwoHighSpaceCondition extends Condition
{
    public String target;

    public TwoHighSpaceCondition()
    {
        super.type = "freeSpace";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // If the target matches no entity the loop never runs and the condition fails. Any one
        // matching entity is enough to pass.
        for(Entity entity : Event.getTarget(null, Event.replaceStringWithVariables(target, args)))
        {
            BlockPos pos = entity.m_20183_();
            // Both the entity's own block and the one above it must pass the same check.
            if(entity.m_9236_().m_46859_(pos) && entity.m_9236_().m_46859_(pos.m_7494_()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return target != null && !target.isEmpty();
    }
}
