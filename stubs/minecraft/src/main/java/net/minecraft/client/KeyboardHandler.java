// Stand-in for Minecraft's keyboard handler: key events go to the open screen, otherwise to the key mappings; also the clipboard.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyboardHandler {
    private final Minecraft minecraft;
    /**
     * Held in memory, unlike Minecraft, which uses the system clipboard.
     */
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** keyPress: action 1 press, 2 repeat, 0 release. */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        if (action == 0) {
            InputConstants.DOWN.remove(key);
        } else {
            InputConstants.DOWN.add(key);
        }
        if (minecraft.f_91080_ != null) {
            if (action == 0) {
                minecraft.f_91080_.m_7920_(key, scanCode, modifiers);
            } else {
                minecraft.f_91080_.m_7933_(key, scanCode, modifiers);
            }
            return;
        }
        InputConstants.Key input = InputConstants.Type.KEYSYM.getOrCreate(key);
        KeyMapping.m_90837_(input, action != 0);
        if (action == 1) {
            KeyMapping.m_90835_(input);
        }
    }

    /** getClipboard */
    public String m_90876_() {
        return clipboard;
    }

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text;
    }
}
