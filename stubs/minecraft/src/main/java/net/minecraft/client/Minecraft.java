// Stand-in for Minecraft's client: the open screen, player, level, options, toasts and input handlers are kept in fields; work handed to execute from another thread waits for runTick on the client thread.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_;
    /** font */
    public final Font f_91062_ = new Font();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler(this);
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    private final Window window = new Window();
    private final ToastComponent toasts = new ToastComponent(this);
    private final GameNarrator narrator = new GameNarrator();
    private final User user;
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Overlay overlay;

    /** Made on the thread that will be the client thread. */
    public Minecraft(File gameDirectory, User user) {
        this.user = user;
        f_91066_ = new Options(gameDirectory);
        window.setGuiScale(f_91066_.m_231928_().m_231551_());
        instance = this;
    }

    /** getInstance: null where no client runs. */
    public static Minecraft m_91087_() {
        return instance;
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** One client tick: queued work, then the tick events and the screen's tick, then rendering. */
    public void runTick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) {
            // Renders once per tick with partial tick 0; Minecraft renders every frame, between
            // ticks too.
            f_91080_.m_88315_(graphics, (int) f_91067_.xpos, (int) f_91067_.ypos, 0.0F);
        }
        toasts.render(graphics);
    }

    /** setScreen: the old screen is removed, the new one initialised; none without a level is the title screen. */
    public void m_91152_(Screen screen) {
        // Unlike Minecraft with Forge, no screen opening or closing event is posted here.
        if (f_91080_ != null && f_91080_ != screen) {
            f_91080_.m_7861_();
        }
        if (screen == null && f_91073_ == null) {
            screen = new TitleScreen();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** resizeDisplay: applies the GUI scale option. */
    public void m_5741_() {
        window.setGuiScale(f_91066_.m_231928_().m_231551_());
        if (f_91080_ != null) {
            f_91080_.m_6574_(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getToasts */
    public ToastComponent m_91300_() {
        return toasts;
    }

    /** getNarrator */
    public GameNarrator m_240477_() {
        return narrator;
    }

    /** getUser */
    public User m_91094_() {
        return user;
    }

    /** getOverlay */
    public Overlay m_91265_() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }
}
