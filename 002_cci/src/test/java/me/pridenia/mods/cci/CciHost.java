package me.pridenia.mods.cci;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.pridenia.mods.cci.example.CciExample;

/**
 * The mod loaded once per test JVM through the example host, in a fresh game folder.
 */
public class CciHost
{
    /**
     * Null until the first start. It is then reused by every later test in this JVM.
     */
    public static Path gameDir;

    /** Loads the mod up to the title screen. */
    public static synchronized Path start()
    {
        // The null check sits under the class lock, so test classes started in parallel still
        // start the game once.
        if (gameDir == null)
        {
            try
            {
                gameDir = Files.createTempDirectory("cci-test");
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            CciExample.start(gameDir);
        }
        return gameDir;
    }

    /** Loads the mod and joins the integrated server. */
    public static synchronized Path startInGame()
    {
        start();
        // Joins only while there is no server, so repeated calls stay in the same world.
        if (CciExample.server == null)
        {
            CciExample.join();
        }
        return gameDir;
    }

    public static Path cciDir()
    {
        return start().resolve("config/contentcreatorintegration");
    }
}
