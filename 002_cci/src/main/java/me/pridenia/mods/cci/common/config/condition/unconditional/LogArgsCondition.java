package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.logger.LogType;

/**
 * Logs every variable the event carries at this point, to help write configs. It always passes.
 */
public class LogArgsCondition extends Condition
{
    public LogArgsCondition()
    {
        type = "logArgs";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // Logs the whole map at info level. Each value prints by its own toString.
        ContentCreatorIntegration.logger.info(LogType.EVENT, "Event args: " + args);
        return true;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }
}
