// Stand-in for Forge's hooks.
package net.minecraftforge.common;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ForgeHooks {
    /** The player throws the stack: it lands as an item entity at the player's feet. */
    public static ItemEntity onPlayerTossEvent(Player player, ItemStack item, boolean includeName) {
        // No toss event is posted in this stub, while in Forge cancelling that event makes this
        // return null.
        return player.m_5552_(item, 0.0F);
    }
}
