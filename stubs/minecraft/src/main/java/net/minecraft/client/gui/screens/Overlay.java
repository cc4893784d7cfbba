// Stand-in for Minecraft's overlay (the loading overlay while resources load).
package net.minecraft.client.gui.screens;

public class Overlay {
}
