// Stand-in for Minecraft's living entity: health, effects, equipment and the item in use kept in fields.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float health = 20.0F;
    public final Set<MobEffect> activeEffects = new HashSet<>();
    public ItemStack useItem = ItemStack.EMPTY;
    public boolean sleeping;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(String typeId, Level level) {
        super(typeId, level);
    }

    public float getMaxHealth() {
        // Fixed at 20; Minecraft reads the max health attribute.
        return 20.0F;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0) {
            health = Math.min(getMaxHealth(), health + amount);
        }
    }

    /** hurt */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The raw amount comes off, e.g. 20 - 7.5 leaves 12.5; Minecraft also applies armour,
        // invulnerability time and Forge's hurt events.
        if (health <= 0 || amount <= 0) {
            return false;
        }
        health = Math.max(0, health - amount);
        return true;
    }

    /** isAlive */
    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.contains(effect);
    }

    /** getUseItem */
    public ItemStack m_21211_() {
        return useItem;
    }

    /** isSleeping */
    public boolean m_5803_() {
        return sleeping;
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }
}
