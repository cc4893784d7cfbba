// Stand-in for Minecraft's damage sources.
package net.minecraft.world.damagesource;

public class DamageSources {
    /**
     * Shared here; Minecraft has one per level.
     */
    public static final DamageSources INSTANCE = new DamageSources();
    private static final DamageSource GENERIC = new DamageSource("generic");

    /** generic */
    public DamageSource m_269264_() {
        return GENERIC;
    }
}
