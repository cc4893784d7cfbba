// Stand-in for Forge's config tracker: the host loads each type's configs (TOML through night-config) and the mod bus gets ModConfigEvent.Loading.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    public final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                Path file = configBasePath.resolve(config.getFileName()).normalize();
                try {
                    Files.createDirectories(file.getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
                data.load();
                config.getSpec().setConfig(data);
                // The file is read once; unlike Forge, no watcher posts ModConfigEvent.Reloading
                // when it is edited while running.
                config.modBus.post(new ModConfigEvent.Loading(config));
            }
        }
    }
}
