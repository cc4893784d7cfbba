/*
 * Client-side outcome that shows a text popup by opening a WorkspaceIngame screen built from this
 * outcome, the player and the event args. trigger returns true once the screen is set.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.client.gui.cci.WorkspaceIngame;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class PopupOutcome extends Outcome
{

    public String text;
    public Outcome postOkOutcome;

    public PopupOutcome()
    {
        type = "popup";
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
        // Missing or empty text fails validation, so such a popup is dropped when loaded.
        return text != null && !text.isEmpty();
    }

    @OnlyIn(Dist.CLIENT)
    public void handleClient(Player player, HashMap<String, Object> args)
    {
        Minecraft.m_91087_().m_91152_(new WorkspaceIngame(Minecraft.m_91087_().f_91080_, this, player, args));
    }
}
