// Stand-in for Minecraft's tamable animal: the owner is kept by UUID and resolved in the level.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends LivingEntity {
    private EntityReference<LivingEntity> owner;

    protected TamableAnimal(String typeId, Level level) {
        super(typeId, level);
    }

    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : new EntityReference<>(owner.getUUID());
    }

    public LivingEntity getOwner() {
        if (owner != null && level() instanceof ServerLevel server && server.getEntity(owner.getUUID()) instanceof LivingEntity living) {
            return living;
        }
        return null;
    }
}
