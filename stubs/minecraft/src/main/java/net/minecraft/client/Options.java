// Stand-in for Minecraft's options: options.txt as "key:value" lines, the GUI scale and the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Options {
    /** keyMappings */
    public final KeyMapping[] f_92059_ = {
            new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay"),
            new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay"),
            new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87, "key.categories.movement"),
            new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65, "key.categories.movement"),
            new KeyMapping("key.back", InputConstants.Type.KEYSYM, 83, "key.categories.movement"),
            new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68, "key.categories.movement"),
            new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 32, "key.categories.movement"),
            new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, 340, "key.categories.movement"),
            new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 81, "key.categories.inventory"),
            new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, "key.categories.inventory"),
            new KeyMapping("key.chat", InputConstants.Type.KEYSYM, 84, "key.categories.multiplayer")};
    /** optionsFile */
    public final File f_92110_;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

    public Options(File gameDirectory) {
        f_92110_ = new File(gameDirectory, "options.txt");
        m_92140_();
    }

    /** guiScale */
    public OptionInstance<Integer> m_231928_() {
        return guiScale;
    }

    /** load */
    public void m_92140_() {
        if (!f_92110_.exists()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(f_92110_.toPath())) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    values.put(line.substring(0, colon), line.substring(colon + 1));
                }
            }
        } catch (IOException e) {
            // A read failure throws here, whereas Minecraft's load catches and logs it and keeps
            // its defaults.
            throw new UncheckedIOException(e);
        }
        try {
            guiScale.m_231514_(Integer.parseInt(values.getOrDefault("guiScale", "0")));
        } catch (NumberFormatException ignored) {
            // keeps the current scale
        }
        // Only guiScale and these eleven bindings are applied, whereas Minecraft's load applies
        // every option it knows.
        for (KeyMapping key : f_92059_) {
            String bound = values.get("key_" + key.m_90860_());
            if (bound != null) {
                try {
                    key.key = InputConstants.m_84851_(bound);
                } catch (IllegalArgumentException ignored) {
                    // keeps the current key
                }
            }
        }
    }

    /** save */
    public void m_92169_() {
        values.put("guiScale", String.valueOf(guiScale.m_231551_()));
        for (KeyMapping key : f_92059_) {
            values.put("key_" + key.m_90860_(), key.key.name());
        }
        StringBuilder out = new StringBuilder();
        values.forEach((k, v) -> out.append(k).append(':').append(v).append('\n'));
        try {
            Files.createDirectories(f_92110_.toPath().toAbsolutePath().getParent());
            Files.writeString(f_92110_.toPath(), out);
        } catch (IOException e) {
            // A write failure throws here, whereas Minecraft's save catches and logs it.
            throw new UncheckedIOException(e);
        }
    }
}
