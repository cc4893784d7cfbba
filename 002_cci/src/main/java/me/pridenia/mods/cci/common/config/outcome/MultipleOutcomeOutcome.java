/*
 * Groups several outcomes and fires them together through Outcome.triggerOutcomes. It passes along
 * singleOutcomeOnly and the event arguments, but not the player. Success is reported whatever the
 * grouped outcomes do.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import net.minecraft.world.entity.player.Player;

public class MultipleOutcomeOutcome extends Outcome
{
    public Outcome[] outcomes;
    public Boolean singleOutcomeOnly;

    public MultipleOutcomeOutcome()
    {
        super();
        type = "multiple";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        // The whole group is reported as client-side, whatever its members report.
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        Outcome.triggerOutcomes(outcomes, singleOutcomeOnly, args);

        return true;
    }

    @Override
    public boolean isValid()
    {
        // An empty array fails validation, as does a null one.
        return outcomes != null && outcomes.length > 0;
    }
}
