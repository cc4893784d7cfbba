package me.pridenia.mods.cci.api.socket;

import java.util.HashSet;
import java.util.List;

import javax.annotation.Nonnull;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Makes the sockets of one service, one per configured token. Providers are ordered by type(), so
 * two providers of the same type count as one.
 */
public abstract class SocketProvider implements Comparable<SocketProvider>
{
    /**
     * Set by createConfig; one token per socket.
     */
    protected ForgeConfigSpec.ConfigValue<List<? extends String>> configTokens;

    /**
     * Adds the provider's settings to the client config's "socket" category.
     */
    public abstract void createConfig(ForgeConfigSpec.Builder builder);

    @Nonnull
    public abstract String type();

    @Nonnull
    public abstract String name();

    /**
     * Translation key of the token setting.
     */
    @Nonnull
    public abstract String tokenInstructions();

    /**
     * Starts and returns the socket for the token at list index id.
     */
    @Nonnull
    public abstract ISocket provideSocket(int id);

    public abstract boolean isOurs(ISocket socket);

    public ForgeConfigSpec.ConfigValue<List<? extends String>> getConfigTokens()
    {
        return configTokens;
    }

    /**
     * Opens a socket for every token when id is -1, otherwise only the one with that 1-based id.
     */
    public void init(HashSet<ISocket> sockets, int id)
    {
        // configTokens must be set by createConfig first; the list is read here, so token edits
        // count at the next init.
        int count = configTokens.get().size();
        for(int i = 0; i < count; i++)
        {
            // id is 1-based while provideSocket takes the 0-based index: id 2 opens
            // provideSocket(1), and an id past the token count opens nothing.
            if(id == -1 || id == i + 1)
            {
                // A socket equal to one already in the set is not added again.
                sockets.add(provideSocket(i));
            }
        }
    }

    @Override
    public int compareTo(SocketProvider other)
    {
        return type().compareTo(other.type());
    }
}
