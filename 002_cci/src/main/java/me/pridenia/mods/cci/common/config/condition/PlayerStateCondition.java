/*
 * Checks one named state of the client's own player. meetsCondition forwards to clientCheck, which
 * lower-cases the state with the root locale before matching, so "OnFire" and "onfire" behave the
 * same. With no client player, every state fails, including "exists". With a player, "exists"
 * passes and unknown names fail.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class PlayerStateCondition extends Condition
{
    public String state; //state to be checked (e.g. alive, invisible, onfire, poisoned, sneaking, usingitem, withering)

    public PlayerStateCondition()
    {
        super.type = "playerState";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        return clientCheck();
    }

    @Override
    public boolean isValid()
    {
        return state != null && !state.isEmpty();
    }

    @OnlyIn(Dist.CLIENT)
    public boolean clientCheck()
    {
        if(Minecraft.m_91087_().f_91074_ != null)
        {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            switch(state.toLowerCase(Locale.ROOT))
            {
                case "alive":
                    return player.m_6084_();
                case "invisible":
                    return player.m_20145_();
                case "onfire":
                    return player.m_6060_();
                case "onground":
                    return player.m_20096_();
                case "poisoned":
                    return player.m_21023_(MobEffects.f_19614_);
                case "sleeping":
                    return player.m_5803_();
                case "sneaking":
                    return player.m_6144_();
                case "swimming":
                     return player.m_6069_();
                case "isinwater":
                    return player.m_20069_();
                case "isinwaterorrain":
                    return player.m_20070_();
                case "isinwaterorbubble":
                    return player.m_20072_();
                case "isinwaterrainorbubble":
                    return player.m_20071_();
                case "usingitem":
                    return !player.m_21211_().m_41619_();
                case "withering":
                    return player.m_21023_(MobEffects.f_19615_);
            }
        }

        // Reached by any name the switch does not return on. This is how "exists" gets answered,
        // whether or not a player is present.
        if (state.equalsIgnoreCase("exists"))
        {
            return Minecraft.m_91087_().f_91074_ != null;
        }
        return false;
    }
}
