/*
 * Registers YouTube Chat as a socket type. It defines two config values, a Google API key and a
 * list of channels, and starts one `ThreadYoutubeChatSocket` for each channel entry it is asked to
 * provide. `createConfig` must run before `provideSocket`, because the key field is only assigned
 * there.
 */
package me.pridenia.mods.cci.common.module.youtube;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraftforge.common.ForgeConfigSpec;

public class YoutubeChatSocketProvider extends SocketProvider
{
    /**
     * Null until `createConfig` runs.
     */
    private ForgeConfigSpec.ConfigValue<String> googleApiKey;

    @Override
    public void createConfig(ForgeConfigSpec.Builder builder)
    {
        googleApiKey = builder.comment("We need a Google API key to connect to YouTube Chat. Obviously only needed for YouTube Chat. Follow the instructions on this page, in the \"Before you start\" section: https://developers.google.com/youtube/v3/live/getting-started#before-you-start .\n\nThe API Key we need is the one defined in the link in Step 2: Register your application.")
                .translation("cci.config.youtube.apiKey")
                .define("googleApiKey", "");
        // `configTokens` is inherited. Each entry is one channel ID or username, and the validator
        // accepts only strings.
        configTokens = builder.comment("YouTube channel IDs' chat to listen to. One channel per line. Whilst we prefer the channel ID, you can use the user ID too. You can find it in your channel's url. youtube.com/channel/<channel id>, or youtube.com/user/<channel id>")
                .translation(tokenInstructions())
                .defineList("youtubeChannels", new ArrayList<>(), s -> s instanceof String);
    }

    @Nonnull
    @Override
    public String type()
    {
        return "youtubechat";
    }

    @Nonnull
    @Override
    public String name()
    {
        return "YouTube Chat";
    }

    @Nonnull
    @Override
    public String tokenInstructions()
    {
        return "cci.config.youtube.youtubeChannels";
    }

    @Nonnull
    @Override
    public ISocket provideSocket(int id)
    {
        // `id` indexes the channel list, and the socket ID is one higher. For example, the first
        // entry (index 0) becomes socket 1, the number shown in the thread name and in toasts. An
        // empty key is passed on as is, and the thread reports it.
        ThreadYoutubeChatSocket t = new ThreadYoutubeChatSocket(ContentCreatorIntegration.logger, googleApiKey.get().trim(), configTokens.get().get(id).trim(), id + 1);
        // The thread is started here, so the caller receives a socket that is already running.
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadYoutubeChatSocket;
    }
}
