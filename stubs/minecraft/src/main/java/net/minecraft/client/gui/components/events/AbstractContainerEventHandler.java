// Stand-in for Minecraft's container base: keeps the focused child and the dragging flag.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean isDragging;

    @Override
    public GuiEventListener m_7222_() {
        return focused;
    }

    @Override
    public void m_7522_(GuiEventListener focused) {
        if (this.focused != null) {
            this.focused.m_93692_(false);
        }
        if (focused != null) {
            focused.m_93692_(true);
        }
        this.focused = focused;
    }

    @Override
    public boolean m_7282_() {
        return isDragging;
    }

    @Override
    public void m_7897_(boolean dragging) {
        isDragging = dragging;
    }
}
