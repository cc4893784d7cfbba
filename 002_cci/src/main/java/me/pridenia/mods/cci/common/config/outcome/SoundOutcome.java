package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

/**
 * Plays a sound by its id, e.g. minecraft:entity.experience_orb.pickup, to the local player. Any
 * id works, so sounds from resource packs too. Volume and pitch default to 1.
 */
public class SoundOutcome extends Outcome
{
    public String sound;
    public String volume;
    public String pitch;

    public SoundOutcome()
    {
        type = "sound";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        // With no player there is nobody to play the sound to, so the outcome fails.
        if(player == null)
        {
            return false;
        }
        float volume = this.volume == null ? 1F : (float)Event.getAsDouble(Event.replaceStringWithVariables(this.volume, args));
        float pitch = this.pitch == null ? 1F : (float)Event.getAsDouble(Event.replaceStringWithVariables(this.pitch, args));
        // The id must form a valid ResourceLocation after its variables are replaced. Otherwise
        // ResourceLocation throws.
        player.m_5496_(SoundEvent.m_262824_(new ResourceLocation(Event.replaceStringWithVariables(sound, args))), volume, pitch);
        return true;
    }

    @Override
    public boolean isValid()
    {
        return sound != null && !sound.isEmpty();
    }
}
