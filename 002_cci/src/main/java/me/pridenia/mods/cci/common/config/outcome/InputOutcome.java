/*
 * Asks the player for text by opening the WorkspaceIngame screen on the client. The screen
 * receives the currently open screen, this outcome, the player and the event arguments. trigger
 * returns true as soon as the screen is opened, so the result never reflects what the user enters.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.client.gui.cci.WorkspaceIngame;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class InputOutcome extends Outcome
{
    public String text;
    public String defaultInput;
    /**
     * Validation requires this name and the prompt text to be non-empty; defaultInput may be null.
     */
    public String variableInput; //the name of the variable to assign this input to!
    public Outcome postInputOutcome;

    public InputOutcome()
    {
        super();
        type = "input";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        handleClient(player, args);
        return true;
    }

    @Override
    public boolean isValid()
    {
        return text != null && !text.isEmpty() && variableInput != null && !variableInput.isEmpty();
    }

    @OnlyIn(Dist.CLIENT)
    public void handleClient(Player player, HashMap<String, Object> args)
    {
        // The screen that is open at this moment is passed to the new screen along with this
        // outcome.
        Minecraft.m_91087_().m_91152_(new WorkspaceIngame(Minecraft.m_91087_().f_91080_, this, player, args));
    }
}
