// Stand-in for Minecraft's item stack: an item, a count and the stack's data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Item.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;
    public int popTime;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new HashMap<>(this.item.components);
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return count <= 0 || item == Item.AIR;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return isEmpty();
    }

    /** split: takes up to amount off this stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, count);
        ItemStack split = m_41777_();
        split.count = taken;
        shrink(taken);
        return split;
    }

    /** grow */
    public void m_41769_(int amount) {
        count += amount;
    }

    /** setPopTime */
    public void m_41754_(int popTime) {
        this.popTime = popTime;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (isEmpty()) {
            return EMPTY;
        }
        // popTime is not carried over to the copy, unlike Minecraft's copy.
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** Sets a component, or removes it for null; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name == null) {
            name = get(DataComponents.ITEM_NAME);
        }
        return name != null ? name : item.getName(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, TooltipFlag flag) {
        // Only the hover name and the item's own lines, always with the default display; Minecraft
        // also adds component lines and advanced info and fires Forge's tooltip event.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        item.appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    public boolean hasFoil() {
        return item.isFoil(this);
    }

    public InteractionResult onItemUseFirst(UseOnContext context) {
        return item.onItemUseFirst(this, context);
    }
}
