// Stand-in for Blaze3D's game window: 854 x 480, and the GUI scale from the options (0 = auto).
package com.mojang.blaze3d.platform;

public class Window {
    private int guiScale = 1;

    /** getWindow: the native handle. */
    public long m_85439_() {
        // A fixed handle of 1, not a real GLFW window.
        return 1L;
    }

    public void setGuiScale(int requested) {
        int auto = 1;
        while (auto < 8 && 854 / (auto + 1) >= 320 && 480 / (auto + 1) >= 240) {
            auto++;
        }
        guiScale = requested <= 0 ? auto : Math.min(requested, auto);
    }

    public int getGuiScaledWidth() {
        return 854 / guiScale;
    }

    public int getGuiScaledHeight() {
        return 480 / guiScale;
    }
}
