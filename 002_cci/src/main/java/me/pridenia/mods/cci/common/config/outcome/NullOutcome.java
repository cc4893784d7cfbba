package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import net.minecraft.world.entity.player.Player;

/**
 * This is a no-op outcome. A constant naming no known outcome is serialized as this type.
 */
public class NullOutcome extends Outcome
{
    public NullOutcome()
    {
        type = "null";
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        //Outcome is intended to be used as a no-op
        return true;
    }

    @Override
    public boolean isValid()
    {
        return true; //Return true cause it is intended to be used as a no-op.
    }
}
