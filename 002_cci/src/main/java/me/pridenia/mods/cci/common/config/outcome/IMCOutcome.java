/*
 * Sends an inter-mod message on the client, from the id "contentcreatorintegration" to the mod
 * named by modId, carrying subject and message after variable substitution. trigger reports
 * success unconditionally, because sending gives no result back.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.InterModComms;

public class IMCOutcome extends Outcome
{
    public String modId;
    public String subject;
    public String message;

    public IMCOutcome()
    {
        super();
        type = "imc";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // Substitution happens here, so the supplier built in triggerClientSide returns text that
        // is already resolved. Note the argument order: message first, then mod id, then subject.
        triggerClientSide(Event.replaceStringWithVariables(message, args), Event.replaceStringWithVariables(modId, args), Event.replaceStringWithVariables(subject, args));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return modId != null && subject != null && message != null;
    }

    @OnlyIn(Dist.CLIENT)
    public void triggerClientSide(String msg, String id, String sub)
    {
        // The recipient is the substituted modId, and the message is supplied lazily through the
        // lambda.
        InterModComms.sendTo("contentcreatorintegration", id, sub, () -> msg);
    }
}
