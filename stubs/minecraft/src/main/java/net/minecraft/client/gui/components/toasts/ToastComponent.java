// Stand-in for Minecraft's toast list: added toasts are kept until a render finds them hidden.
package net.minecraft.client.gui.components.toasts;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    public final List<Toast> toasts = new CopyOnWriteArrayList<>();
    private final Map<Toast, Long> shownAt = new ConcurrentHashMap<>();
    private final Minecraft minecraft;

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** addToast */
    public void m_94922_(Toast toast) {
        toasts.add(toast);
        shownAt.put(toast, System.currentTimeMillis());
    }

    /** getMinecraft */
    public Minecraft m_94929_() {
        return minecraft;
    }

    public void render(GuiGraphics graphics) {
        // Every added toast is rendered on each pass, with no cap on visible toasts as in
        // Minecraft.
        for (Toast toast : toasts) {
            if (toast.m_7172_(graphics, this, System.currentTimeMillis() - shownAt.get(toast)) == Toast.Visibility.HIDE) {
                toasts.remove(toast);
                shownAt.remove(toast);
            }
        }
    }
}
