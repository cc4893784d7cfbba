package me.pridenia.mods.cci.common.config.condition;

import com.mojang.util.UUIDTypeAdapter;

import java.util.HashMap;
import java.util.UUID;

import me.pridenia.mods.cci.common.config.Event;

/**
 * Writes a UUID, with or without dashes, in the int array form commands take for NBT, e.g.
 * [I;1,2,3,4]. It fails on text that is no UUID.
 */
public class UUIDToNBTCondition extends Condition
{
    public String uuid;
    public String variableName;

    public UUIDToNBTCondition()
    {
        super.type = "uuidToNBT";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        try
        {
            UUID id = UUIDTypeAdapter.fromString(Event.replaceStringWithVariables(uuid, args));
            long most = id.getMostSignificantBits();
            long least = id.getLeastSignificantBits();
            // Each 64-bit half splits into its high then low 32 bits as signed ints. For example,
            // most bits 0x0000000100000002 give 1,2.
            args.put(Event.replaceStringWithVariables(variableName, args), "[I;" + (int)(most >> 32) + "," + (int)most + "," + (int)(least >> 32) + "," + (int)least + "]");
            return true;
        }
        catch(IllegalArgumentException ignored){}
        return false;
    }

    @Override
    public boolean isValid()
    {
        return uuid != null && variableName != null;
    }
}
