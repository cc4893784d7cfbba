// Stand-in for Blaze3D's input constants: key names as GLFW codes, and which keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    private static final Map<String, Integer> KEYS = new HashMap<>();
    /** Keyboard keys held down, updated by the keyboard handler. */
    public static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            KEYS.put(String.valueOf(c), (int) Character.toUpperCase(c));
        }
        for (char c = '0'; c <= '9'; c++) {
            KEYS.put(String.valueOf(c), (int) c);
        }
        for (int i = 1; i <= 25; i++) {
            KEYS.put("f" + i, 289 + i);
        }
        String[] named = {"space", "32", "apostrophe", "39", "comma", "44", "minus", "45", "period", "46", "slash", "47", "semicolon", "59",
                "equal", "61", "left.bracket", "91", "backslash", "92", "right.bracket", "93", "grave.accent", "96", "escape", "256",
                "enter", "257", "tab", "258", "backspace", "259", "insert", "260", "delete", "261", "right", "262", "left", "263",
                "down", "264", "up", "265", "page.up", "266", "page.down", "267", "home", "268", "end", "269", "caps.lock", "280",
                "left.shift", "340", "left.control", "341", "left.alt", "342", "right.shift", "344", "right.control", "345", "right.alt", "346"};
        for (int i = 0; i < named.length; i += 2) {
            KEYS.put(named[i], Integer.parseInt(named[i + 1]));
        }
    }

    /** getKey: "key.keyboard.<name>" or "key.mouse.<left|right|middle|n>". */
    public static Key m_84851_(String name) {
        if (name.startsWith("key.keyboard.") && KEYS.containsKey(name.substring(13))) {
            return new Key(Type.KEYSYM, KEYS.get(name.substring(13)), name);
        }
        if (name.startsWith("key.mouse.")) {
            String button = name.substring(10);
            int value = switch (button) {
                case "left" -> 0;
                case "right" -> 1;
                case "middle" -> 2;
                default -> button.matches("\\d+") ? Integer.parseInt(button) - 1 : -1;
            };
            if (value >= 0) {
                return new Key(Type.MOUSE, value, name);
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /** isKeyDown */
    public static boolean m_84830_(long window, int key) {
        // The window argument is ignored and the answer comes from DOWN; the real isKeyDown asks
        // GLFW for that window's key state.
        return DOWN.contains(key);
    }

    public enum Type {
        KEYSYM, MOUSE;

        public Key getOrCreate(int value) {
            if (this == MOUSE) {
                // Each call builds a new Key, where the real getOrCreate caches one per value;
                // equals below compares only type and value, so these still match.
                return new Key(this, value, "key.mouse." + (value < 3 ? new String[] {"left", "right", "middle"}[value] : String.valueOf(value + 1)));
            }
            String name = KEYS.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(String.valueOf(value));
            return new Key(this, value, "key.keyboard." + name);
        }
    }

    public record Key(Type type, int value, String name) {
        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }
    }
}
