// Stand-in for Minecraft's text component.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, text);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return literal(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return translatable(key);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return translatable(key, args);
    }

    /** The text as shown, translation keys resolved through the language table. */
    @Override
    String getString();

    /** getContents */
    ComponentContents m_214077_();
}
