/*
 * Sends messages to an slf4j logger and appends them to a log file. Each message is built with
 * String.format, goes to the console unless its type is SOCKET_EVENT, and is appended with a
 * newline when its type is enabled. Errors while writing the file are ignored.
 */
package me.pridenia.mods.cci.common.logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import javax.annotation.Nonnull;

import net.minecraft.Util;

import org.apache.commons.io.FileUtils;

public class Logger
{
    /**
     * Shared by every Logger and starts with all types enabled. Removing a type stops its file
     * output only, not its console output.
     */
    public static final HashSet<LogType> ENABLED_LOG_TYPES = Util.m_137469_(new HashSet<>(), (set) -> {
        set.addAll(Arrays.asList(LogType.values()));
    });

    public Logger(org.slf4j.Logger logger)
    {
        this.logger = logger;
        // With this constructor no file is set.
        this.logFile = null;
    }

    private enum Level
    {
        INFO,
        WARN,
        ERROR
    }

    public final org.slf4j.Logger logger;

    @Nonnull
    public final File logFile;

    public Logger(org.slf4j.Logger logger, File logFile)
    {
        this.logger = logger;
        this.logFile = logFile;
    }

    /**
     * SOCKET_EVENT goes only to the file, never to the console logger. The message is formatted
     * with String.format, so a literal percent sign in format needs escaping.
     */
    public void log(LogType type, Level level, String format, Object ... args)
    {
        if(!type.equals(LogType.SOCKET_EVENT))
        {
            switch(level)
            {
                case INFO:
                    logger.info(String.format(format, args));
                    break;
                case WARN:
                    logger.warn(String.format(format, args));
                    break;
                case ERROR:
                    logger.error(String.format(format, args));
                    break;
            }
        }
        // The message is formatted a second time here, separately from the console call.
        if(ENABLED_LOG_TYPES.contains(type)) {
            try {
                FileUtils.writeStringToFile(logFile, String.format(format, args) + "\n", "UTF-8", true);
            }
            catch (IOException ignored) {
            }
        }
    }

    /**
     * Passing s as the argument to "%s" keeps any percent signs in s from being read as format
     * specifiers.
     */
    private void log(LogType type, Level level, Object s)
    {
        log(type, level, "%s", s);
    }

    public void warn(LogType type, Object s)
    {
        log(type, Level.WARN, s);
    }

    public void info(LogType type, Object s)
    {
        log(type, Level.INFO, s);
    }

    public void error(LogType type, Object s)
    {
        log(type, Level.ERROR, s);
    }
}
