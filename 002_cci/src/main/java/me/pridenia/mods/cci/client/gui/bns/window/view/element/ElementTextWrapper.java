/*
 * Turns a list of source lines into display lines in init and draws them LINE_HEIGHT pixels apart.
 * Each source line is wrapped greedily at spaces against width, and height is set from the number
 * of display lines, so init must run again after the text or width changes.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Lines of text, broken between words to fit the width unless setNoWrap is called or the width is
 * not positive. Its height follows the wrapped lines.
 */
public class ElementTextWrapper extends Element<Fragment>
{
    public static final int LINE_HEIGHT = 10;

    /**
     * Source lines as given; lines holds what init produced from them.
     */
    public List<String> text = new ArrayList<>();
    public List<String> lines = new ArrayList<>();
    /**
     * Width in pixels of the longest unwrapped line, measured by init.
     */
    public int longestLine;
    public boolean noWrap;

    public ElementTextWrapper(Fragment parent)
    {
        super(parent);
    }

    public ElementTextWrapper setText(String text)
    {
        // Each "\n" starts a new source line.
        return setText(Arrays.asList(text.split("\n")));
    }

    public ElementTextWrapper setText(List<String> text)
    {
        this.text = text;
        return this;
    }

    public List<String> getText()
    {
        return text;
    }

    public ElementTextWrapper setNoWrap()
    {
        noWrap = true;
        return this;
    }

    public ElementTextWrapper setWidth(int width)
    {
        this.width = width;
        return this;
    }

    @Override
    public void init()
    {
        lines.clear();
        longestLine = 0;
        for(String line : text)
        {
            longestLine = Math.max(longestLine, font().m_92895_(line));
            // longestLine is measured before this test, so it holds unwrapped widths in both
            // modes.
            if(noWrap || width <= 0)
            {
                lines.add(line);
                continue;
            }
            String current = null;
            for(String word : line.split(" "))
            {
                // A word joins the current line while the joined text fits, otherwise the current
                // line is closed; a single word wider than width still gets its own line,
                // unbroken.
                if(current != null && font().m_92895_(current + " " + word) > width)
                {
                    lines.add(current);
                    current = word;
                }
                else
                {
                    current = current == null ? word : current + " " + word;
                }
            }
            // An empty or all-space source line yields no words yet still adds one empty display
            // line.
            lines.add(current == null ? "" : current);
        }
        // Three display lines give a height of 30.
        height = lines.size() * LINE_HEIGHT;
    }

    @Override
    public int contentRight()
    {
        // With noWrap, text wider than the element pushes contentRight out so an enclosing scroll
        // view can widen its content.
        return noWrap ? Math.max(getRight(), left + longestLine) : getRight();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        for(int i = 0; i < lines.size(); i++)
        {
            graphics.m_280488_(font(), lines.get(i), left, top + i * LINE_HEIGHT, 0xFFFFFF);
        }
    }
}
