// Stand-in for Minecraft's text splitter: wraps at spaces (or mid-word when a word is too long), by the font's widths.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final int charWidth;

    public StringSplitter(int charWidth) {
        this.charWidth = charWidth;
    }

    /** splitLines */
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        // The style argument is ignored and each line becomes a plain literal, so text styles are
        // lost, unlike Minecraft's splitter, which keeps them.
        List<FormattedText> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / charWidth);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                cut = cut > 0 ? cut : perLine;
                lines.add(Component.literal(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(Component.literal(rest));
        }
        return lines;
    }
}
