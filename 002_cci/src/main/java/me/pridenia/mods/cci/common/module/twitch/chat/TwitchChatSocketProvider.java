/*
 * Registers Twitch chat as a socket type whose config holds one channel token per line, and each
 * entry gets its own ThreadTwitchChatSocket.
 */
package me.pridenia.mods.cci.common.module.twitch.chat;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;

import net.minecraftforge.common.ForgeConfigSpec;

public class TwitchChatSocketProvider extends SocketProvider
{
    @Override
    public void createConfig(ForgeConfigSpec.Builder builder)
    {
        // Only string entries are accepted; each may be "channel" or "channel:oauth", as parsed in
        // the socket's onOpen.
        configTokens = builder.comment("Twitch channels' chat to listen to. One channel per line.").translation(tokenInstructions()).defineList("twitchChats", new ArrayList<>(), s -> s instanceof String);
    }

    @Nonnull
    @Override
    public String type()
    {
        return "twitchchat";
    }

    @Nonnull
    @Override
    public String name()
    {
        return "Twitch Chat";
    }

    @Nonnull
    @Override
    public String tokenInstructions()
    {
        return "cci.config.twitchChats";
    }

    @Nonnull
    @Override
    public ISocket provideSocket(int id)
    {
        // id is the zero-based index into the configured list, but the socket gets id + 1, so the
        // first channel becomes socket 1; an index past the end of the list throws. The thread is
        // started before it is returned.
        ThreadWebSocket t = new ThreadTwitchChatSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadTwitchChatSocket;
    }
}
