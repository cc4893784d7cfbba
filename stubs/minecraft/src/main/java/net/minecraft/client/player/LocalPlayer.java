// Stand-in for Minecraft's client player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

/**
 * Makes its own connection here, unlike Minecraft, which passes one in.
 */
public class LocalPlayer extends Player {
    /** connection */
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        f_108617_ = new ClientPacketListener(this);
    }
}
