// Stand-in for Minecraft's toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public interface Toast {
    /** TEXTURE */
    ResourceLocation f_94893_ = new ResourceLocation("textures/gui/toasts.png");

    /** render: says whether the toast stays. */
    Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible);

    enum Visibility {
        SHOW, HIDE
    }
}
