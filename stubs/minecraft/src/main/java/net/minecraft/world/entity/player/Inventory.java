// Stand-in for Minecraft's player inventory: slots 0-35 main, 36-39 armour, 40 off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 41;
    public final Player player;
    private final ItemStack[] slots = new ItemStack[SIZE];
    /** The selected hotbar slot. */
    public int f_35977_;
    public int timesChanged;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? slots[slot] : ItemStack.EMPTY;
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < SIZE) {
            slots[slot] = stack;
        }
    }

    /** removeItem: splits up to count off the slot. */
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        return stack.isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.m_41620_(count);
    }

    /** setChanged */
    public void m_6596_() {
        timesChanged++;
    }

    /** save */
    public ListTag m_36026_(ListTag tag) {
        // Every slot is written in order, empty ones too, and load reads them back by index;
        // Minecraft saves only non-empty stacks, each with its slot number.
        for (ItemStack stack : slots) {
            tag.add(stack.m_41777_());
        }
        return tag;
    }

    /** load */
    public void m_36035_(ListTag tag) {
        Arrays.fill(slots, ItemStack.EMPTY);
        for (int i = 0; i < tag.size() && i < SIZE; i++) {
            slots[i] = tag.get(i).m_41777_();
        }
    }

    /** replaceWith */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < SIZE; i++) {
            slots[i] = other.m_8020_(i).m_41777_();
        }
        f_35977_ = other.f_35977_;
    }
}
