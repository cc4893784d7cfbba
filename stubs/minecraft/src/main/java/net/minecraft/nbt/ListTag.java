// Stand-in for Minecraft's list tag; an inventory saves copies of its stacks into it, slot by slot.
package net.minecraft.nbt;

import java.util.ArrayList;

import net.minecraft.world.item.ItemStack;

public class ListTag extends ArrayList<ItemStack> {
}
