/*
 * Declares a config list of StreamElements tokens and turns each entry into a running socket
 * thread. createConfig must run first, since it assigns configTokens, which provideSocket reads.
 * provideSocket takes the zero-based index of a token and gives the socket a one-based id. isOurs
 * picks out this provider's sockets by their class.
 */
package me.pridenia.mods.cci.common.module.streamelements;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadSocket;

import net.minecraftforge.common.ForgeConfigSpec;

public class StreamElementsSocketProvider extends SocketProvider
{
    @Override
    public void createConfig(ForgeConfigSpec.Builder builder)
    {
        // The validator accepts only String entries, and the default is an empty list.
        configTokens = builder.comment("JWT Tokens for StreamElements. One token per line. To find your JWT token: Go to StreamElements -> Dashboard -> Click on your profile name (top right) -> Show secrets")
                .translation(tokenInstructions())
                .defineList("streamElementsTokens", new ArrayList<>(), s-> s instanceof String);
    }

    @Nonnull
    @Override
    public String type()
    {
        return "streamelements";
    }

    @Nonnull
    @Override
    public String name()
    {
        return "Stream Elements";
    }

    @Nonnull
    @Override
    public String tokenInstructions()
    {
        return "cci.config.streamElementsTokens";
    }

    @Nonnull
    @Override
    public ISocket provideSocket(int id)
    {
        // The id is a zero-based index into the token list, so an id past the end throws from
        // List.get. Trimming removes stray spaces from hand-edited config lines. For id 0 the
        // socket reports id 1. The thread is started before it is returned, so the caller gets a
        // socket that is already connecting.
        ThreadSocket t = new ThreadStreamElementsSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        // The instanceof check also matches any subclass of ThreadStreamElementsSocket.
        return socket instanceof ThreadStreamElementsSocket;
    }
}
