/*
 * Changes the inventories of the entities that the target expression resolves to. The operation is
 * named by funcType after substitution: drop, delete, add, swap, amount or playerSwap. index and
 * additionalArgs are parsed separately for each operation. For players, an index is an inventory
 * slot and -1 means the selected slot. Other living entities accept only indexes of zero or more,
 * compared against each equipment slot's index, and non-living targets are skipped. An unknown
 * funcType, a failed parse or an empty target list gives false.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;

public class InventoryOutcome extends Outcome
{
    public String target;
    public String funcType;
    public String index;
    /**
     * The meaning of additionalArgs depends on the operation: a count for drop, delete and amount;
     * an item string with an optional count for add; the second slot for swap; and a second target
     * expression for playerSwap.
     */
    public String additionalArgs;

    public InventoryOutcome()
    {
        super();
        type = "inventory";
    }

    @Override
    public boolean trigger(Player player, HashMap<String, Object> args)
    {
        List<? extends Entity> targets = Event.getTarget(player, Event.replaceStringWithVariables(target, args));

        // With no targets, nothing is parsed and the method falls through to return false.
        if(!targets.isEmpty())
        {
            String func = Event.replaceStringWithVariables(this.funcType, args);
            switch (func)
            {
                case "drop":
                case "delete":
                {
                    // The value -2 marks a failed parse, since it is below the lowest accepted
                    // index of -1.
                    int index = -2;
                    int count = -1;
                    try
                    {
                        // Each number is parsed as a double and truncated, so "2.9" gives slot 2.
                        // The field is named through this because the local index shadows it. Both
                        // numbers share one try block: if index fails to parse, count is never
                        // read and stays -1.
                        index = (int)Double.parseDouble(Event.replaceStringWithVariables(this.index, args));
                        count = (int)Double.parseDouble(Event.replaceStringWithVariables(additionalArgs, args));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                    // Removing needs a positive count, so a count of 0 is rejected here, unlike in
                    // the amount operation.
                    if(index >= -1 && count > 0)
                    {
                        boolean changed = false;
                        for(Entity target : targets)
                        {
                            if(target instanceof LivingEntity)
                            {
                                if(target instanceof Player)
                                {
                                    Inventory inventoryPlayer = ((Player)target).m_150109_();
                                    if(func.equals("drop"))
                                    {
                                        // Takes up to count items from the slot and hands the
                                        // removed stack to the Forge toss hook, which drops it
                                        // into the world as the player.
                                        ForgeHooks.onPlayerTossEvent((Player)target, inventoryPlayer.m_7407_(index == -1 ? inventoryPlayer.f_35977_ : index, count), true);
                                    }
                                    else
                                    {
                                        // Delete removes items the same way, but the removed stack
                                        // is thrown away.
                                        inventoryPlayer.m_7407_(index == -1 ? inventoryPlayer.f_35977_ : index, count);
                                    }
                                    inventoryPlayer.m_6596_();
                                    // Players count as changed even when the slot was empty and
                                    // nothing was removed.
                                    changed = true;
                                }
                                else if(index >= 0)
                                {
                                    LivingEntity living = (LivingEntity)target;
                                    // Every equipment slot whose index equals the given index is
                                    // handled, not only the first one.
                                    for(EquipmentSlot e : EquipmentSlot.values())
                                    {
                                        if(e.m_20750_() == index)
                                        {
                                            ItemStack is = living.m_6844_(e);

                                            // Empty equipment slots are skipped and do not count
                                            // as a change.
                                            if(!is.m_41619_())
                                            {
                                                if(func.equals("drop"))
                                                {
                                                    // Splits count items off the equipped stack, spawns
                                                    // them at the entity, and then puts the remainder
                                                    // back into the slot.
                                                    living.m_5552_(is.m_41620_(count), 0.0F);
                                                    living.m_8061_(e, is);
                                                }
                                                else
                                                {
                                                    is.m_41620_(count);
                                                    // The remaining stack is set back into the slot
                                                    // after the split.
                                                    living.m_8061_(e, is);
                                                }
                                                changed = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return changed;
                    }
                    // Reached when either number failed to parse or was out of range, which ends
                    // in false.
                    break;
                }
                case "add":
                {
                    int index = -2;
                    int count = -1;
                    try
                    {
                        // Only the index is parsed here. If it fails, index stays -2, the count is
                        // still parsed below, and the index check then skips the item.
                        index = (int)Double.parseDouble(Event.replaceStringWithVariables(this.index, args));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }

                    // The text is an item string, optionally followed by a space and a count, as
                    // accepted by the item parser.
                    String input = Event.replaceStringWithVariables(additionalArgs, args).trim();
                    try
                    {
                        int lastSpace = input.lastIndexOf(" ");
                        // "minecraft:diamond 5" gives a count of 5 and the item
                        // "minecraft:diamond". "minecraft:stick{a:1}" ends with a brace, so the
                        // whole string is parsed with a count of 1. Text without any space also
                        // gets a count of 1.
                        if(lastSpace != -1 && !input.endsWith("}"))//item ends with NBT data! don't split on last space if so
                        {
                            count = (int)Double.parseDouble(input.substring(lastSpace + 1));
                            input = input.substring(0, lastSpace);
                        }
                        else
                        {
                            count = 1;
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        // A last word that is not a number, such as in "minecraft:stick{a:1} x",
                        // is logged and ends in false.
                        ContentCreatorIntegration.logger.warn(LogType.EVENT, "Error parsing add item: " + input);
                        break;
                    }

                    if(index >= -1)
                    {
                        try
                        {
                            // The item is resolved through the built-in item registry. Syntax
                            // errors are thrown as CommandSyntaxException, which is caught below.
                            ItemParser.ItemResult itemResult = ItemParser.m_235305_(BuiltInRegistries.f_257033_.m_255303_(), new StringReader(input));
                            ItemInput itemIn = new ItemInput(itemResult.f_235328_(), itemResult.f_235329_());
                            // The count is capped at the item's maximum stack size: asking for 100
                            // of an item that stacks to 64 gives 64.
                            int stackCount = Math.min(itemIn.m_120979_().m_41459_(), count);
                            ItemStack stackToGive = itemIn.m_120980_(stackCount, false);
                            boolean changed = false;
                            for(Entity target : targets)
                            {
                                if(target instanceof LivingEntity)
                                {
                                    if(target instanceof Player)
                                    {
                                        Inventory inventoryPlayer = ((Player)target).m_150109_();
                                        // Each target receives its own copy, so no stack object is
                                        // shared between inventories. Whatever was in the slot is
                                        // replaced.
                                        inventoryPlayer.m_6836_(index == -1 ? inventoryPlayer.f_35977_ : index, stackToGive.m_41777_());
                                        inventoryPlayer.m_6596_();
                                        changed = true;
                                    }
                                    else if(index >= 0)
                                    {
                                        LivingEntity living = (LivingEntity)target;
                                        for(EquipmentSlot e : EquipmentSlot.values())
                                        {
                                            if(e.m_20750_() == index)
                                            {
                                                // Each matching equipment slot is overwritten with a
                                                // fresh copy.
                                                living.m_8061_(e, stackToGive.m_41777_());
                                                changed = true;
                                            }
                                        }
                                    }
                                }
                            }
                            return changed;
                        }
                        catch (CommandSyntaxException e)
                        {
                            ContentCreatorIntegration.logger.warn(LogType.EVENT, "Error parsing add item: " + input);
                            e.printStackTrace();
                        }
                    }

                    // Reached when the index was invalid or the item failed to parse.
                    break;
                }
                case "swap":
                {
                    int index = -2;
                    int otherIndex = -2;
                    try
                    {
                        index = (int)Double.parseDouble(Event.replaceStringWithVariables(this.index, args));
                        // For swap, additionalArgs holds the second slot, which accepts -1 for the
                        // selected slot in the same way.
                        otherIndex = (int)Double.parseDouble(Event.replaceStringWithVariables(additionalArgs, args));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                    if(index >= -1 && otherIndex >= -1)
                    {
                        boolean changed = false;
                        for(Entity target : targets)
                        {
                            if(target instanceof LivingEntity)
                            {
                                if(target instanceof Player)
                                {
                                    Inventory inventoryPlayer = ((Player)target).m_150109_();
                                    // The first stack is held before its slot is overwritten.
                                    // Swapping slots 0 and 1 then puts slot 1's stack in slot 0
                                    // and the held stack in slot 1. When both indexes are -1, the
                                    // selected slot is swapped with itself.
                                    ItemStack firstStack = inventoryPlayer.m_8020_(index == -1 ? inventoryPlayer.f_35977_ : index);
                                    inventoryPlayer.m_6836_(index == -1 ? inventoryPlayer.f_35977_ : index, inventoryPlayer.m_8020_(otherIndex == -1 ? inventoryPlayer.f_35977_ : otherIndex));
                                    inventoryPlayer.m_6836_(otherIndex == -1 ? inventoryPlayer.f_35977_ : otherIndex, firstStack);
                                    inventoryPlayer.m_6596_();
                                    changed = true;
                                }
                                else if(index >= 0 && otherIndex >= 0)
                                {
                                    LivingEntity living = (LivingEntity)target;
                                    for(EquipmentSlot e : EquipmentSlot.values())
                                    {
                                        if(e.m_20750_() == index)
                                        {
                                            ItemStack firstStack = living.m_6844_(e);
                                            // For each matching first slot, only the first
                                            // equipment slot matching otherIndex is used.
                                            for(EquipmentSlot e1 : EquipmentSlot.values())
                                            {
                                                if(e1.m_20750_() == otherIndex)
                                                {
                                                    living.m_8061_(e, living.m_6844_(e1));
                                                    living.m_8061_(e1, firstStack);
                                                    changed = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return changed;
                    }
                    break;
                }
                case "amount":
                {
                    int index = -2;
                    int count = -1;
                    try
                    {
                        index = (int)Double.parseDouble(Event.replaceStringWithVariables(this.index, args));
                        // If count fails to parse it stays -1, which the check below rejects.
                        count = (int)Double.parseDouble(Event.replaceStringWithVariables(additionalArgs, args));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                    // Unlike drop and delete, a count of 0 is accepted here.
                    if(index >= -1 && count >= 0)
                    {
                        boolean changed = false;
                        for(Entity target : targets)
                        {
                            if(target instanceof LivingEntity)
                            {
                                if(target instanceof Player)
                                {
                                    Inventory inventoryPlayer = ((Player)target).m_150109_();
                                    ItemStack is = inventoryPlayer.m_8020_(index == -1 ? inventoryPlayer.f_35977_ : index);
                                    // Empty slots are left alone and do not count as a change, so
                                    // a player whose slot is empty yields false.
                                    if(!is.m_41619_())
                                    {
                                        // The stack is changed in place through the reference
                                        // returned by the inventory, so no set call is needed
                                        // before the inventory is marked changed.
                                        is.m_41769_(count);
                                        is.m_41754_(5);
                                        inventoryPlayer.m_6596_();
                                        changed = true;
                                    }
                                }
                                else if(index >= 0)
                                {
                                    LivingEntity living = (LivingEntity)target;
                                    for(EquipmentSlot e : EquipmentSlot.values())
                                    {
                                        if(e.m_20750_() == index)
                                        {
                                            ItemStack is = living.m_6844_(e);
                                            if(!is.m_41619_())
                                            {
                                                is.m_41769_(count);
                                                is.m_41754_(5);
                                                changed = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return changed;
                    }
                    break;
                }
                case "playerSwap":
                {
                    // For playerSwap, additionalArgs is a second target expression, and index is
                    // not read.
                    List<? extends Entity> otherTargets = Event.getTarget(player, Event.replaceStringWithVariables(additionalArgs, args));
                    if(!otherTargets.isEmpty())
                    {
                        for(Entity target : targets)
                        {
                            if(target instanceof Player)
                            {
                                for(Entity otherTarget : otherTargets)
                                {
                                    // A player is never swapped with itself, and non-player
                                    // entries are skipped.
                                    if(otherTarget != target && otherTarget instanceof Player)
                                    {
                                        Inventory inventoryPlayer = ((Player)target).m_150109_();
                                        Inventory otherInventoryPlayer = ((Player)otherTarget).m_150109_();

                                        // The first inventory is saved into a tag before it is
                                        // overwritten. Without this, the second player would
                                        // receive a copy of their own items.
                                        ListTag firstInv = inventoryPlayer.m_36026_(new ListTag());
                                        // The first inventory takes the second inventory's
                                        // contents, and then the saved tag is loaded into the
                                        // second inventory.
                                        inventoryPlayer.m_36006_(otherInventoryPlayer);
                                        otherInventoryPlayer.m_36035_(firstInv);
                                        inventoryPlayer.m_6596_();
                                        otherInventoryPlayer.m_6596_();
                                        // Returns after the first pair, so at most one swap
                                        // happens per trigger, however many targets match.
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        // All four fields must be present for every operation, even for playerSwap, which ignores
        // index.
        return target != null && funcType != null && index != null && additionalArgs != null;
    }
}
