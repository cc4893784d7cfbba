package me.pridenia.mods.cci.api;

import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.api.socket.SocketProvider;

import net.minecraft.network.chat.Component;

/**
 * What other mods may ask of CCI.
 */
public interface IApi
{
    /**
     * Runs the events as if a socket had received them.
     */
    void triggerEvent(IEvents events);

    /**
     * Loads (or reloads) the event configuration of that name from the current profile.
     */
    void readConfigurationFile(String configurationName);

    /**
     * Returns true when the provider's sockets were opened at once, i.e. it came after startup.
     */
    boolean registerSocketProvider(SocketProvider socketProvider);

    /**
     * Reach it through CCIApi.getApiImpl(), which returns null until CCI is constructed on the
     * client.
     */
    void triggerInformationalToast(Component title, Component subtitle);
}
