/*
 * Declares the config list of Streamlabs socket API tokens and starts one socket thread per token.
 * It mirrors the StreamElements provider: createConfig assigns configTokens, which provideSocket
 * later indexes by a zero-based id, and each socket reports that id plus one. isOurs picks out
 * this provider's sockets by their class, including subclasses.
 */
package me.pridenia.mods.cci.common.module.streamlabs;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadSocket;

import net.minecraftforge.common.ForgeConfigSpec;

public class StreamlabsSocketProvider extends SocketProvider
{

    @Override
    public void createConfig(ForgeConfigSpec.Builder builder)
    {
        // The validator accepts only String entries, and the default is an empty list.
        configTokens = builder.comment("Socket Api Tokens for Streamlabs. One token per line. Most likely requires a Streamlabs widget to be open when running. I would recommend the event list widget. To find your socket API token: Go to Streamlabs -> Dashboard -> Settings (in left sidebar) -> API Settings -> API Tokens -> Your Socket API Token")
                .translation(tokenInstructions())
                .defineList("streamlabsTokens", new ArrayList<>(), s-> s instanceof String);
    }

    @Nonnull
    @Override
    public String type()
    {
        return "streamlabs";
    }

    @Nonnull
    @Override
    public String name()
    {
        return "Streamlabs";
    }

    @Nonnull
    @Override
    public String tokenInstructions()
    {
        return "cci.config.streamlabsTokens";
    }

    @Nonnull
    @Override
    public ISocket provideSocket(int id)
    {
        // An id past the end of the token list throws from List.get. The trimmed token goes into
        // the socket, which puts it in its URL, and the thread is started before it is returned.
        ThreadSocket t = new ThreadStreamlabsSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadStreamlabsSocket;
    }
}
