/*
 * Speaks a configured message through the game's text-to-speech narrator on the client, after
 * event variables are substituted into it.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.mojang.text2speech.Narrator;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class NarratorOutcome extends Outcome
{
    public String message;
    public Boolean interrupts;

    public NarratorOutcome()
    {
        type = "narrator";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // Returns true even when nothing is spoken, because the narrator check happens inside
        // triggerClientSide.
        triggerClientSide(Event.replaceStringWithVariables(message, args));

        return true;
    }

    @Override
    public boolean isValid()
    {
        return message != null;
    }

    @OnlyIn(Dist.CLIENT)
    public void triggerClientSide(String text)
    {
        Narrator narrator = Minecraft.m_91087_().m_240477_().f_93313_;
        // With no narrator, or an inactive one, the call does nothing and raises no error.
        if(narrator != null && narrator.active())
        {
            // A missing interrupts value counts as false.
            narrator.say(text, interrupts != null && interrupts);
        }
    }
}
