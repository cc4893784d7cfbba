// Stand-in for Minecraft's font: every character is 6 px wide.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;

public class Font {
    private final StringSplitter splitter = new StringSplitter(6);

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : text.replaceAll("\u00a7.", "").length() * 6;
    }

    /** width */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** getSplitter */
    public StringSplitter m_92865_() {
        return splitter;
    }
}
