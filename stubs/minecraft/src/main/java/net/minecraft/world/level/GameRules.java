// Stand-in for Minecraft's game rules: boolean rules by key, at their defaults until set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Defines only the sendCommandFeedback rule; set ignores the server, which Minecraft hands to the
 * rule's change callback.
 */
public class GameRules {
    /** RULE_SENDCOMMANDFEEDBACK */
    public static final Key<BooleanValue> f_46144_ = new Key<>("sendCommandFeedback", true);
    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    /** getRule */
    @SuppressWarnings("unchecked")
    public <T extends BooleanValue> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).value;
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        /** set */
        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
