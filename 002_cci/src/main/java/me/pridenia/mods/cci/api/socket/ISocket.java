package me.pridenia.mods.cci.api.socket;

/**
 * One open connection to a streaming service.
 */
public interface ISocket
{
    void killSocket();

    boolean isOpen();

    /**
     * 1-based position of the socket's token in its provider's config list.
     */
    int getSocketId();

    /**
     * Display name of the service; lower-cased, it names the event configuration.
     */
    String getSocketType();
}
