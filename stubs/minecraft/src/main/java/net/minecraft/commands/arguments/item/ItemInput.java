// Stand-in for Minecraft's parsed item input.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private final Item item;

    /** The tag is not applied: the stand-in's stacks carry no NBT. */
    public ItemInput(Item item, String tag) {
        this.item = item;
    }

    /** getItem */
    public Item m_120979_() {
        return item;
    }

    /** createItemStack */
    public ItemStack m_120980_(int count, boolean checkSize) {
        if (checkSize && count > item.m_41459_()) {
            // Minecraft throws CommandSyntaxException here, not IllegalArgumentException.
            throw new IllegalArgumentException("Can't give more than " + item.m_41459_() + " of " + item);
        }
        return new ItemStack(item, count);
    }
}
