// Stand-in for Minecraft's title screen with Forge's Mods button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237115_("narrator.screen.title"));
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 4 + 48;
        add("menu.singleplayer", f_96543_ / 2 - 100, y, 200);
        add("menu.multiplayer", f_96543_ / 2 - 100, y + 24, 200);
        add("fml.menu.mods", f_96543_ / 2 - 100, y + 48, 98);
        add("menu.online", f_96543_ / 2 + 2, y + 48, 98);
        add("menu.options", f_96543_ / 2 - 100, y + 84, 98);
        add("menu.quit", f_96543_ / 2 + 2, y + 84, 98);
    }

    private void add(String key, int x, int y, int width) {
        // Each button does nothing when pressed, whereas Minecraft's open their screens or quit
        // the game.
        m_142416_(Button.m_253074_(Component.m_237115_(key), button -> {}).m_252987_(x, y, width, 20).m_253136_());
    }
}
