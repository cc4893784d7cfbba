// Stand-in for FML's game paths; a host points them at its game folder with loadAbsolutePaths.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path rootPath) {
        for (FMLPaths p : values()) {
            p.path = rootPath.resolve(p.relative).toAbsolutePath().normalize();
        }
    }

    /** The folder, created when missing. */
    public Path get() {
        if (path == null) {
            loadAbsolutePaths(Path.of(System.getProperty("fml.gameDir", ".")));
        }
        try {
            return Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
