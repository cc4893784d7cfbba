/*
 * Ends or breaks the running game on request, choosing how by the resolved crashType number. Types
 * 1 to 5 each stop normal play in a different way. Any other number does nothing beyond the log
 * line and returns false.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.mojang.blaze3d.Blaze3D;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class GameCrashOutcome extends Outcome
{
    public String crashType;

    public GameCrashOutcome()
    {
        type = "crash";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        ContentCreatorIntegration.logger.info(LogType.EVENT, "We are intentionally crashing the game!");

        int crashType = Event.getAsInt(Event.replaceStringWithVariables(this.crashType, args));

        switch(crashType)
        {
            case 1:
            {
                // System.exit does not return normally, so the return after it is never reached.
                System.exit(0);
                return true;
            }
            case 2:
            {
                // After clientNativeCrash returns, the break leads to the Error thrown at the end.
                // Type 3 goes straight there.
                clientNativeCrash();
                break;
            }
            case 3:
            {
                break;
            }
            case 4:
            {
                // doRecursively has no base case, so it ends in a StackOverflowError rather than
                // returning.
                doRecursively();
                return true;
            }
            case 5:
            {
                // This loop spins forever on the calling thread, so nothing after it runs.
                while(true)
                {
                    int i = 0;
                }
            }
            default:
            {
                return false;
            }
        }
        throw new Error("CCI Requested Crash!");
    }

    @Override
    public boolean isValid()
    {
        return crashType != null;
    }

    @OnlyIn(Dist.CLIENT)
    public void clientNativeCrash()
    {
        //let's do everything we can to crash the game.
        Blaze3D.m_83639_();
    }

    public void doRecursively()
    {
        doRecursively();
    }
}
