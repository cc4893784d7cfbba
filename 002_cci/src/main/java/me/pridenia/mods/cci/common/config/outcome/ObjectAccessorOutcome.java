/*
 * Runs a configured list of ObjectAccessor actions with the triggering player and the event
 * arguments. It runs on the client unless isServerSide is true.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.module.mc.config.reflect.ObjectAccessor;

import net.minecraft.world.entity.player.Player;

public class ObjectAccessorOutcome extends Outcome
{
    public ObjectAccessor[] accessors;
    public Boolean isServerSide;

    public ObjectAccessorOutcome()
    {
        type = "objectAccessor";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return isServerSide == null || !isServerSide;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // Each accessor is processed in array order with the same player and args.
        Arrays.stream(accessors).forEach(accessor -> accessor.process(player, args));
        return true;
    }

    @Override
    public boolean isValid()
    {
        // An empty array is rejected when the outcome is loaded.
        return accessors != null
                && accessors.length > 0;
    }
}
