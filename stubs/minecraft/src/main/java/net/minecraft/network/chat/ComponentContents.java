// Stand-in for Minecraft's component contents; literal text has EMPTY here.
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents EMPTY = new ComponentContents() {};
}
