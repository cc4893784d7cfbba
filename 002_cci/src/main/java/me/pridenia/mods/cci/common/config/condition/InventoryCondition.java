/*
 * Copies the text form of one item stack from a target entity into an event variable. The target
 * string is resolved to entities and the index text is parsed. The first living entity that can
 * supply a stack for that index decides the result. For a player this is the inventory slot with
 * that index; for other living entities it is the equipment slot whose index number matches. On
 * success the stack's toString() is stored under variableName and the condition passes; otherwise
 * nothing is stored and it fails.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryCondition extends Condition
{
    public String target;
    public String index; //0 index based.
    public String variableName; //the name of the variable we want to insert into.

    public InventoryCondition()
    {
        super.type = "inventory";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        List<? extends Entity> targets = Event.getTarget(null, Event.replaceStringWithVariables(target, args));
        int index = -1;
        try
        {
            // The index is parsed as a double and then truncated, so "2.7" becomes slot 2. Text
            // that is not a number leaves -1, and any negative index fails the condition without
            // looking at the targets.
            index = (int)Double.parseDouble(Event.replaceStringWithVariables(this.index, args));
        }
        catch(NumberFormatException ignored){}

        if(index >= 0)
        {
            for(Entity target : targets)
            {
                if(target instanceof LivingEntity)
                {
                    if(target instanceof Player)
                    {
                        Inventory inventoryPlayer = ((Player)target).m_150109_();
                        ItemStack stack = inventoryPlayer.m_8020_(index);
                        args.put(Event.replaceStringWithVariables(variableName, args), stack.toString());
                        return true;
                    }
                    else
                    {
                        LivingEntity living = (LivingEntity)target;
                        // A non-player entity with no equipment slot of this index is passed over,
                        // and the next target is tried.
                        for(EquipmentSlot slot : EquipmentSlot.values())
                        {
                            if(slot.m_20750_() == index)
                            {
                                ItemStack stack = living.m_6844_(slot);
                                args.put(Event.replaceStringWithVariables(variableName, args), stack.toString());
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return target != null && !target.isEmpty() &&
                index != null &&
                variableName != null;
    }
}
