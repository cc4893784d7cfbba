// Stand-in for Minecraft's wrapped label: keeps its lines, draws nothing.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public interface MultiLineLabel {
    /** EMPTY */
    MultiLineLabel f_94331_ = List::of;

    List<FormattedText> lines();

    /** create */
    static MultiLineLabel m_94341_(Font font, FormattedText text, int maxWidth) {
        List<FormattedText> lines = font.m_92865_().m_92414_(text, maxWidth, Style.f_131099_);
        return () -> lines;
    }

    /** renderLeftAligned: returns the y below the last line. */
    default int m_6508_(GuiGraphics graphics, int x, int y, int lineHeight, int color) {
        return y + lines().size() * lineHeight;
    }
}
