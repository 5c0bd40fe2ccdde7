// Stand-in for Minecraft 1.20.1's LocalPlayer (net.minecraft.client.player): the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, BlockPos pos, GameProfile profile, ClientPacketListener connection) {
        // Yaw is fixed at 0; the game's constructor takes no position.
        super(level, pos, 0.0F, profile);
        this.connection = connection;
    }
}
