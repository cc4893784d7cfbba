// Stand-in for Minecraft's key binding: held state and click count, found by name or by bound key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private final String name;
    InputConstants.Key key;
    private boolean isDown;
    /** clickCount */
    public int f_90818_;

    /**
     * The category is ignored here; Minecraft keeps it for the controls screen.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    public boolean isDown() {
        return isDown;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        isDown = down;
    }

    /** set: every mapping bound to the key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        ALL.values().stream().filter(k -> k.key.equals(key)).forEach(k -> k.m_7249_(down));
    }

    /** click */
    public static void m_90835_(InputConstants.Key key) {
        ALL.values().stream().filter(k -> k.key.equals(key)).forEach(k -> k.f_90818_++);
    }
}
