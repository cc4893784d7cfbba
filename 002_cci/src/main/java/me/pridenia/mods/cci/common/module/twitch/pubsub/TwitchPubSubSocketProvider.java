/*
 * Registers Twitch PubSub as a socket type. createConfig declares the config lists for refresh
 * tokens and OAuth tokens, and provideSocket starts one ThreadTwitchPubSubSocket for the token at
 * a given index.
 */
package me.pridenia.mods.cci.common.module.twitch.pubsub;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;

import net.minecraftforge.common.ForgeConfigSpec;

public class TwitchPubSubSocketProvider extends SocketProvider
{
    private ForgeConfigSpec.BooleanValue autoRefreshTwitchTokenGen;
    private ForgeConfigSpec.ConfigValue<List<? extends String>> refreshTokens;

    @Override
    public void createConfig(ForgeConfigSpec.Builder builder)
    {
        refreshTokens = builder.comment("If you were given a refresh token when you generated your OAuth Token, you can use this config to store it.")
                .translation("cci.config.twitch.pubsub.refreshToken")
                .defineList("pubsubRefreshTokens", new ArrayList<>(), s -> s instanceof String);

        // configTokens is inherited from SocketProvider; provideSocket reads tokens from this list
        // by index.
        configTokens = builder.comment("We need an OAuth token with the following scopes: " +
                        "bits:read, chat:read, channel:moderate, channel:read:hype_train, channel:read:polls, channel:read:predictions, channel:read:redemptions, channel:read:subscriptions. " +
                        "You can generate one from https://twitchtokengenerator.com/ or use this URL: https://twitchtokengenerator.com/quick/jIAulxmVAS")
                .translation(tokenInstructions())
                .defineList("pubsubOauthTokens", new ArrayList<>(), s -> s instanceof String);
    }

    @Override
    @Nonnull
    public String type()
    {
        return "twitchpubsub";
    }

    @Override
    @Nonnull
    public String name() { return "Twitch PubSub"; }

    @Override
    @Nonnull
    public String tokenInstructions() { return "cci.config.twitch.pubsub.twitchOauthTokens"; }

    @Override
    @Nonnull
    public ISocket provideSocket(int id)
    {
        // id is a zero-based index into the token list, while the socket's own id is id + 1; the
        // token is trimmed, and the thread is started before it is returned, so validating and
        // connecting begin at once.
        ThreadWebSocket t = new ThreadTwitchPubSubSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        // Sockets from this provider are recognised by their class alone.
        return socket instanceof ThreadTwitchPubSubSocket;
    }
}
