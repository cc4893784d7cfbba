/*
 * Exercises the server's /cci commands end to end. It starts CciHost, builds a MinecraftServer,
 * joins an operator named Admin and a plain Viewer, then runs whitelist, setBlacklist and
 * dewhitelist as each player. After each step it checks the reply shown, the saved common TOML or
 * the configServer values, and the canDoServerOutcomes flag of the last PacketPing a player got.
 * All steps share one config, so they depend on running in the order written.
 */
package me.pridenia.mods.cci.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.network.packet.PacketPing;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

/**
 * The server's /cci whitelist, dewhitelist and setBlacklist on a dedicated server, and the ping a
 * joining player gets there.
 */
public class ServerCommandsTest
{
    private static ServerPlayer join(String name)
    {
        // Each call makes a new player with a random UUID, so joining the same name twice gives
        // two players with separate packet lists, which is how the test sees the ping a fresh
        // joiner gets.
        ServerPlayer player = new ServerPlayer(CciExample.server, CciExample.server.overworld(), new GameProfile(UUID.randomUUID(), name));
        CciExample.onServer(() -> CciExample.server.m_6846_().placeNewPlayer(player));
        return player;
    }

    /** The last ping the player's client got. */
    private static boolean ping(ServerPlayer player)
    {
        List<Object> packets = SimpleChannel.OTHER_CLIENTS.get(player.getUUID());
        // Keeps only PacketPing entries and reduces to the last one; orElseThrow fails the test if
        // the player was never pinged.
        return packets.stream().filter(p -> p instanceof PacketPing).map(p -> ((PacketPing)p).canDoServerOutcomes).reduce((a, b) -> b).orElseThrow();
    }

    /** Runs the command as the player and returns the last thing the player is shown. */
    private static String run(ServerPlayer player, String command)
    {
        CciExample.onServer(() -> CciExample.server.m_129892_().m_230957_(player.m_20203_(), command));
        // Only the newest shown message is returned, so a command that shows nothing would hand
        // back an older message.
        return player.shownMessages.get(player.shownMessages.size() - 1).getString();
    }

    private static String commonConfig() throws Exception
    {
        return Files.readString(CciHost.cciDir().resolve("contentcreatorintegration-common.toml"));
    }

    @Test
    void whitelistCommandsChangeSaveAndPing() throws Exception
    {
        CciHost.start();
        CciExample.server = new MinecraftServer(null);
        ServerPlayer admin = join("Admin");
        CciExample.server.m_6846_().op(admin.m_36316_());
        ServerPlayer viewer = join("Viewer");
        assertEquals(false, ping(viewer));

        // Below commandPermissionLevel the commands are refused.
        run(viewer, "cci whitelist Viewer");
        run(viewer, "cci setBlacklist true");
        assertEquals(List.of(), ContentCreatorIntegration.configServer.whitelistedUsers.get());
        assertEquals(false, ContentCreatorIntegration.configServer.enableBlacklist.get());

        assertEquals("Whitelisted Viewer", run(admin, "cci whitelist Viewer"));
        assertEquals(true, ping(viewer));
        // The exact TOML line is matched, and the whole file is the failure message so a mismatch
        // shows what was written.
        assertTrue(commonConfig().contains("whitelistedUsers = [\"Viewer\"]"), commonConfig());
        assertEquals("That player is already whitelisted.", run(admin, "cci whitelist Viewer"));
        // This Viewer has a new UUID yet is still allowed, so the list is matched by name.
        assertEquals(true, ping(join("Viewer")));

        assertEquals("The whitelist is now a blacklist: true", run(admin, "cci setBlacklist true"));
        assertTrue(commonConfig().contains("enableBlacklist = true"), commonConfig());
        // With the blacklist on, a listed name is now refused while the unlisted Admin is allowed.
        assertEquals(false, ping(join("Viewer")));
        assertEquals(true, ping(join("Admin")));

        assertEquals("Removed Viewer from the whitelist", run(admin, "cci dewhitelist Viewer"));
        assertEquals(false, ping(viewer));
        assertTrue(commonConfig().contains("whitelistedUsers = []"), commonConfig());
        assertEquals("That player is not whitelisted.", run(admin, "cci dewhitelist Viewer"));
    }
}
