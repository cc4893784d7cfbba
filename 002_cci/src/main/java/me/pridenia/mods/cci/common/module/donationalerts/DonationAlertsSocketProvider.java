/*
 * Makes DonationAlerts available as a socket source. It declares a config list of tokens, and for
 * a given index it starts a ThreadDonationAlertsSocket with the token at that index.
 */
package me.pridenia.mods.cci.common.module.donationalerts;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadSocket;

import net.minecraftforge.common.ForgeConfigSpec;

public class DonationAlertsSocketProvider extends SocketProvider
{
    @Override
    public void createConfig(ForgeConfigSpec.Builder builder)
    {
        // Entries that are not strings fail validation.
        configTokens = builder.comment("Tokens for DonationAlerts. One token per line")
                .translation(tokenInstructions())
                .defineList("donationAlertsTokens", new ArrayList<>(), s -> s instanceof String);
    }

    @Nonnull
    @Override
    public String type()
    {
        return "donationalerts";
    }

    @Nonnull
    @Override
    public String name()
    {
        return "Donation Alerts";
    }
    @Nonnull
    @Override
    public String tokenInstructions()
    {
        return "cci.config.donationAlertsTokens";
    }

    @Nonnull
    @Override
    public ISocket provideSocket(int id)
    {
        // id is a zero-based index into the token list and must be in range. The socket is
        // numbered id + 1, so index 0 becomes socket 1. Surrounding whitespace is trimmed from the
        // token.
        ThreadSocket t = new ThreadDonationAlertsSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        // The thread is already running when it is returned.
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadDonationAlertsSocket;
    }
}
