/*
 * Passes when Forge's ModList reports the given id as loaded, after variable replacement. isValid
 * rejects an empty or missing id.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraftforge.fml.ModList;

public class ModExistsCondition extends Condition
{
    public String modId;

    public ModExistsCondition()
    {
        super.type = "modExists";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        return ModList.get().isLoaded(Event.replaceStringWithVariables(modId, args));
    }

    @Override
    public boolean isValid()
    {
        return modId != null && !modId.isEmpty();
    }
}
