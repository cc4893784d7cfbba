// Stand-in for Minecraft's player: profile, inventory, hunger and what it is shown and holds are kept in fields.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Every message shown to this player, chat and action bar alike. */
    public final List<Component> shownMessages = new ArrayList<>();
    private final GameProfile gameProfile;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();

    public Player(Level level, String playerName) {
        this(level, new GameProfile(UUID.randomUUID(), playerName));
    }

    public Player(Level level, GameProfile gameProfile) {
        super("player", level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // A hand never set gives null, and hands are apart from equipment slots; Minecraft reads
        // the hand's equipment slot.
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // Only records; Minecraft's Player does nothing here.
        shownMessages.add(message);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Passes no entity to exclude; Minecraft passes the player itself.
        level().playSound(null, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        displayClientMessage(message, actionBar);
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }

    /** playSound */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        playSound(sound, volume, pitch);
    }
}
