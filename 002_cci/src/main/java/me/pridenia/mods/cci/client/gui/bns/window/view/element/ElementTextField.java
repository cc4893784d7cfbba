/*
 * Holds one string and an insertion index that key and character events edit in place, and every
 * path that changes the text keeps the index between 0 and the text length. Typed characters and
 * clipboard pastes both go through insert, so both pass the SharedConstants.m_136188_ filter.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/**
 * One line of editable text with a cursor. Enter runs enterResponder when one is set.
 */
public class ElementTextField extends Element<Fragment>
{
    public String text;
    /**
     * Index between characters, from 0 to text.length(); the next insert happens here.
     */
    public int cursor;
    public Runnable enterResponder;

    public ElementTextField(Fragment parent, String text)
    {
        super(parent);
        setText(text);
        setSize(100, 14);
    }

    public ElementTextField setText(String text)
    {
        // null becomes the empty string, and the cursor moves to the end of the new text.
        this.text = text == null ? "" : text;
        cursor = this.text.length();
        return this;
    }

    /**
     * Characters chat would refuse, such as line breaks, are dropped.
     */
    public void insert(String s)
    {
        StringBuilder sb = new StringBuilder();
        s.chars().filter(c -> SharedConstants.m_136188_((char)c)).forEach(c -> sb.append((char)c));
        // Splices the kept characters in at the cursor: "ab" with cursor 1 and input "xy" gives
        // "axyb", cursor 3.
        text = text.substring(0, cursor) + sb + text.substring(cursor);
        cursor += sb.length();
    }

    @Override
    public boolean m_5534_(char c, int modifiers)
    {
        if(!SharedConstants.m_136188_(c))
        {
            // Returning false leaves a refused character to other handlers.
            return false;
        }
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        // Backspace at position 0 and Delete at the end change nothing but still return true,
        // consuming the key.
        switch(keyCode)
        {
            case GLFW.GLFW_KEY_BACKSPACE ->
            {
                if(cursor > 0)
                {
                    // Removes the character before the cursor, then steps the cursor back one.
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                }
            }
            case GLFW.GLFW_KEY_DELETE ->
            {
                if(cursor < text.length())
                {
                    // Removes the character after the cursor; the cursor stays where it is.
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(text.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = text.length();
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER ->
            {
                if(enterResponder == null)
                {
                    // Without a responder Enter is not consumed.
                    return false;
                }
                enterResponder.run();
            }
            case GLFW.GLFW_KEY_V ->
            {
                // V pastes only while Screen.m_96637_() is true; otherwise it is reported
                // unhandled like any other key.
                if(!Screen.m_96637_())
                {
                    return false;
                }
                insert(Minecraft.m_91087_().f_91068_.m_90876_());
            }
            default ->
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        graphics.m_280509_(left, top, getRight(), getBottom(), 0xFF000000);
        // While m_93696_() is true a '|' is inserted at the cursor for drawing only: "abc" with
        // cursor 1 shows "a|bc", and text itself is unchanged.
        graphics.m_280488_(font(), m_93696_() ? new StringBuilder(text).insert(cursor, '|').toString() : text, left + 3, top + 3, 0xFFFFFF);
    }
}
