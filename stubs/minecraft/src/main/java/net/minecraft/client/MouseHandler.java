// Stand-in for Minecraft's mouse handler: button events go to the open screen at the cursor, otherwise to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class MouseHandler {
    private final Minecraft minecraft;
    /** The cursor in GUI coordinates. */
    public double xpos, ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** onPress: action 1 press, 0 release. */
    public void m_91530_(long window, int button, int action, int modifiers) {
        if (minecraft.f_91080_ != null) {
            if (action == 1) {
                // Passed unscaled; Minecraft scales its window-pixel cursor to the GUI.
                minecraft.f_91080_.m_6375_(xpos, ypos, button);
            } else {
                minecraft.f_91080_.m_6348_(xpos, ypos, button);
            }
            return;
        }
        InputConstants.Key input = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.m_90837_(input, action == 1);
        if (action == 1) {
            KeyMapping.m_90835_(input);
        }
    }
}
