// Stand-in for Minecraft's vanilla mob effects.
package net.minecraft.world.effect;

public class MobEffects {
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect("poison");
    /** WITHER */
    public static final MobEffect f_19615_ = new MobEffect("wither");
}
