// Stand-in for Minecraft's utilities; the platform keeps what it was asked to open instead of opening it.
package net.minecraft;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Util {
    /** make */
    public static <T> T m_137469_(T object, Consumer<T> initializer) {
        initializer.accept(object);
        return object;
    }

    /** getPlatform */
    public static OS m_137581_() {
        String name = System.getProperty("os.name").toLowerCase();
        return name.contains("win") ? OS.WINDOWS : name.contains("mac") ? OS.OSX : name.contains("linux") ? OS.LINUX : OS.UNKNOWN;
    }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        /** Every URI the game was asked to open. */
        public static final List<String> OPENED = new CopyOnWriteArrayList<>();

        /** openFile */
        public void m_137644_(File file) {
            OPENED.add(file.toURI().toString());
        }

        /** openUri */
        public void m_137646_(String uri) {
            OPENED.add(uri);
        }
    }
}
