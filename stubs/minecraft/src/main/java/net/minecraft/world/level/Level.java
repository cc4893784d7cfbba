// Stand-in for Minecraft's level: its game rules, its non-air blocks, and the sounds played in it kept in a list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class Level {
    public final boolean isClientSide;
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    /** Positions holding a block; every other position is air. */
    public final Set<BlockPos> solidBlocks = ConcurrentHashMap.newKeySet();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // This stub only records the sound, unlike Minecraft, which plays it to players.
        playedSounds.add(sound);
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** isEmptyBlock */
    public boolean m_46859_(BlockPos pos) {
        return !solidBlocks.contains(pos);
    }
}
