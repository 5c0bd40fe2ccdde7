// Stand-in for Minecraft 1.20.1's ServerPlayer (net.minecraft.server.level): a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode f_8941_;
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // Every new player starts above world column 0,0 rather than near the level's shared spawn
        // point as in Minecraft.
        super(level, new BlockPos(0, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0), 0.0F, profile);
        this.server = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    @Override
    public void m_8119_() {
        f_8941_.tick();
    }

    public void m_9240_() {
        super.m_8119_();
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (level != from) {
            from.removeEntity(this);
            from.m_7726_().removePlayer(this);
            m_284535_(level);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        level.m_7726_().m_8385_(this);
    }

    public boolean m_143403_(GameType type) {
        if (!f_8941_.changeGameModeForPlayer(type)) {
            return false;
        }
        m_6885_();
        return true;
    }

    @Override
    public void m_6885_() {
        if (f_8906_ != null) {
            // The abilities object itself is sent, whereas Minecraft sends a player abilities
            // packet built from it.
            f_8906_.send(m_150110_());
        }
    }
}
