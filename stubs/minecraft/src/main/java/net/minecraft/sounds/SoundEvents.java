// Stand-in for Minecraft's vanilla sounds.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(new ResourceLocation("entity.player.levelup"));
    public static final SoundEvent BOOK_PAGE_TURN = new SoundEvent(new ResourceLocation("item.book.page_turn"));
}
