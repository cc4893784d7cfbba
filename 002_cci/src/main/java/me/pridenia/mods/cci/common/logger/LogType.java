/*
 * Names each log channel with a lowercase string.
 */
package me.pridenia.mods.cci.common.logger;

import java.util.ArrayList;

public enum LogType
{
    CCI("cci"),
    DEBUG("debug"),
    EVENT("event"),
    SOCKET_STATUS("socket_status"),
    SOCKET_EVENT("socket_event");

    private final String name;

    LogType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns a new list of those strings in declaration order, for example cci first.
     */
    public static ArrayList<String> getNames()
    {
        ArrayList<String> logTypesList = new ArrayList<>();

        for (LogType logType : LogType.values())
        {
            logTypesList.add(logType.getName());
        }
        return logTypesList;
    }
}
