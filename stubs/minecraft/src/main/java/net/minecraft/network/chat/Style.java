// Stand-in for Minecraft's text style; the stand-in draws nothing, so a style carries nothing.
package net.minecraft.network.chat;

public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style();
}
