// Stand-in for Minecraft's narrator holder.
package net.minecraft.client;

import com.mojang.text2speech.Narrator;

public class GameNarrator {
    /** narrator */
    public final Narrator f_93313_ = new Narrator();
}
