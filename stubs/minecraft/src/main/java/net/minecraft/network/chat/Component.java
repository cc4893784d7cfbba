// Stand-in for Minecraft's text component.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, text);
    }

    /** The text as shown, translation keys resolved through the language table. */
    String getString();
}
