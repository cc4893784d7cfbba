/*
 * Client-side outcome that shows a prompt by opening a WorkspaceIngame screen with this outcome,
 * the player and the event args. The yes and no labels and outcomes are stored on this outcome,
 * which the screen receives.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.client.gui.cci.WorkspaceIngame;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class PromptOutcome extends Outcome
{

    public String text;

    public String yesOverride;
    public String noOverride;

    public Outcome yesOutcome;
    public Outcome noOutcome;

    public PromptOutcome()
    {
        type = "prompt";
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
        // Missing or empty text fails validation, so such a prompt is dropped when loaded. The yes
        // and no fields are not checked and may be null.
        return text != null && !text.isEmpty();
    }

    @OnlyIn(Dist.CLIENT)
    public void handleClient(Player player, HashMap<String, Object> args)
    {
        Minecraft.m_91087_().m_91152_(new WorkspaceIngame(Minecraft.m_91087_().f_91080_, this, player, args));
    }
}
