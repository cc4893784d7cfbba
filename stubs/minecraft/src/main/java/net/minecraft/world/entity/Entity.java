// Stand-in for Minecraft's entity: id, level, position and name kept in fields.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final String typeId;
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private Component customName;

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
}
