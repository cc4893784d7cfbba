// Stand-in for Minecraft's entity: id, level, position, name, motion, riding and state flags kept in fields.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final String typeId;
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private Component customName;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    public boolean removed, invisible, onFire, onGround, inWater, inRain, inBubble, swimming, shiftKeyDown;

    public Entity(String typeId, Level level) {
        this.typeId = typeId;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Only the coordinates change; Minecraft also moves the bounding box and block position.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * partialTick is ignored; Minecraft interpolates between the previous and current position.
     */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(x, y, z);
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public Component getName() {
        return customName != null ? customName : Component.translatable("entity.minecraft." + typeId);
    }

    /** The type id, e.g. "minecraft:cow". */
    public String getEncodeId() {
        return "minecraft:" + typeId;
    }

    /** getName */
    public Component m_7755_() {
        return getName();
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel server ? server.getServer() : null;
    }

    /** getPassengers */
    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    /** startRiding: refused for itself or for an entity riding this one. */
    public boolean m_7998_(Entity ridden, boolean force) {
        // force is ignored, and no canRide or capacity check or Forge mount event runs, unlike
        // Minecraft.
        for (Entity e = ridden; e != null; e = e.vehicle) {
            if (e == this) {
                return false;
            }
        }
        if (vehicle != null) {
            vehicle.passengers.remove(this);
        }
        vehicle = ridden;
        ridden.passengers.add(this);
        return true;
    }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, level instanceof ServerLevel server ? server : null, 0, m_20194_());
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return DamageSources.INSTANCE;
    }

    /** hurt: only living entities take damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** spawnAtLocation: drops the stack where this entity stands. */
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        // Minecraft returns null on the client and sets a pickup delay; here the item is returned
        // without being added when the level is not a ServerLevel, and no delay is set.
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        if (level instanceof ServerLevel server) {
            server.addFreshEntity(item);
        }
        return item;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** isOnFire */
    public boolean m_6060_() {
        return onFire;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** isSwimming */
    public boolean m_6069_() {
        return swimming;
    }

    /** isInWater */
    public boolean m_20069_() {
        return inWater;
    }

    /** isInWaterOrRain */
    public boolean m_20070_() {
        return inWater || inRain;
    }

    /** isInWaterOrBubble */
    public boolean m_20072_() {
        return inWater || inBubble;
    }

    /** isInWaterRainOrBubble */
    public boolean m_20071_() {
        return inWater || inRain || inBubble;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
