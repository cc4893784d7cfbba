/*
 * Plays a user on whichever Workspace screen is open, locating elements by the text they show.
 * Text lookup goes label, then the recursive find over a window's fragment tree, then a search of
 * the windows from the topmost down. Clicks target the centre of the found fragment's box, keys go
 * through the client's keyboard handler and characters go straight to the screen. click and key
 * run a client tick afterwards, but scroll and type do not, so a test that needs their effect must
 * tick some other way.
 */
package me.pridenia.mods.cci.gui;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.client.resources.language.I18n;

import org.lwjgl.glfw.GLFW;

/**
 * Works the open Boxes &amp; Stuff screen as a user does: clicks at the middle of what shows a text,
 * keys through the keyboard handler, typed characters, the wheel; a client tick after each.
 */
public class ScreenUser
{
    /**
     * Fails with ClassCastException when the current screen is not a Workspace, for example after
     * a screen closed.
     */
    public static Workspace workspace()
    {
        return (Workspace)CciExample.minecraft.f_91080_;
    }

    /** A button's text, a text block's lines, or a list row's texts, without formatting codes. */
    public static String label(Fragment fragment)
    {
        // List rows join only their text-wrapper children, with single spaces. A row holding the
        // texts "A" and "B" reads "A B"; buttons are translated through I18n first.
        String text = fragment instanceof ElementButton<?> button ? I18n.m_118938_(button.text)
            : fragment instanceof ElementTextWrapper wrapper ? String.join("\n", wrapper.text)
            : fragment instanceof ElementList.Item<?> item ? item.elements.stream().filter(e -> e instanceof ElementTextWrapper).map(ScreenUser::label).collect(Collectors.joining(" "))
            : null;
        return text == null ? null : text.replaceAll("\u00a7.", "");
    }

    /**
     * Depth first: a fragment is checked before its children, and the first matching child subtree
     * in order wins.
     */
    public static Fragment find(Fragment in, String text)
    {
        if(text.equals(label(in)))
        {
            return in;
        }
        return in.children().stream().map(child -> find(child, text)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    /** Searches the windows from the topmost down. */
    public static Fragment find(String text)
    {
        // Windows later in the list are treated as on top, so the loop runs backwards.
        for(int i = workspace().windows.size() - 1; i >= 0; i--)
        {
            Fragment found = find(workspace().windows.get(i), text);
            if(found != null)
            {
                return found;
            }
        }
        // Thrown rather than returning null, so a test fails at the lookup with the missing text
        // in its message.
        throw new AssertionError("Nothing shows " + text);
    }

    public static List<String> rows(ElementList<?> list)
    {
        return list.items.stream().map(ScreenUser::label).toList();
    }

    public static void click(String text)
    {
        click(find(text), 0);
    }

    public static void click(Fragment fragment, int button)
    {
        // Centre of the fragment's box, for example left 10 and width 40 give x = 30.
        double x = fragment.left + fragment.width / 2D, y = fragment.top + fragment.height / 2D;
        CciExample.minecraft.f_91080_.m_6375_(x, y, button);
        // The first call may close the screen and leave it null, so the second call is only made
        // while a screen is open.
        if(CciExample.minecraft.f_91080_ != null)
        {
            CciExample.minecraft.f_91080_.m_6348_(x, y, button);
        }
        CciExample.minecraft.runTick();
    }

    public static void doubleClick(String text)
    {
        Fragment fragment = find(text);
        click(fragment, 0);
        // Two full clicks at the same point, each with its own tick.
        click(fragment, 0);
    }

    public static void scroll(double delta)
    {
        // Scrolls at the centre of the workspace, so it reaches whatever lies under that point.
        workspace().m_6050_(workspace().f_96543_ / 2D, workspace().f_96544_ / 2D, delta);
    }

    public static void key(int key)
    {
        // Action 1 then 0, GLFW's press and release, both for window handle 1.
        CciExample.minecraft.f_91068_.m_90893_(1L, key, 0, 1, 0);
        CciExample.minecraft.f_91068_.m_90893_(1L, key, 0, 0, 0);
        CciExample.minecraft.runTick();
    }

    public static void ctrl(int key)
    {
        // Control is held for the whole key press and released only after its tick.
        CciExample.minecraft.f_91068_.m_90893_(1L, GLFW.GLFW_KEY_LEFT_CONTROL, 0, 1, 0);
        key(key);
        CciExample.minecraft.f_91068_.m_90893_(1L, GLFW.GLFW_KEY_LEFT_CONTROL, 0, 0, 0);
    }

    public static void type(String text)
    {
        // Characters go one by one to the current screen, with no tick between them or after them.
        text.chars().forEach(c -> CciExample.minecraft.f_91080_.m_5534_((char)c, 0));
    }
}
