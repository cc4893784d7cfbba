package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.outcome.Outcome;

/**
 * Passes when outcomes can be sent to the server being played on, that is a server with this mod
 * that lets this player trigger them.
 */
public class ServerCondition extends Condition
{
    public ServerCondition()
    {
        super.type = "server";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // This is evaluated fresh on every call, so the result follows the current connection.
        return Outcome.canDoServerOutcomes();
    }

    @Override
    public boolean isValid()
    {
        // There are no fields to check, so this is always valid.
        return true;
    }
}
