package net.milelor.soulrendopt.bench;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.AttributeKey;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Bench-only fake player: a {@link ServerPlayer} seated on an in-memory {@link EmbeddedChannel} that
 * discards every outbound packet, so the server has real players to tick and track chunks for.
 */
public class BenchPlayer extends ServerPlayer {
    /**
     * Shared by every join and leaveAll; players() hands out this same list, so callers see later
     * joins and the clear.
     */
    private static final List<BenchPlayer> PLAYERS = new ArrayList<>();
    private final EmbeddedChannel channel;

    private BenchPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, EmbeddedChannel channel) {
        super(server, level, profile);
        this.channel = channel;
    }

    /**
     * Adds one bench player standing at the given position. The {@code "fml:netversion"} attribute is set
     * on the embedded channel before the join so the connection is treated as a Forge client.
     */
    public static BenchPlayer join(MinecraftServer server, ServerLevel level, String name,
                                   double x, double y, double z) {
        // serverbound connection whose channel is an EmbeddedChannel: everything this "client" is sent
        // lands in its outbound queue and is dropped (released), never sent anywhere
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        EmbeddedChannel channel = new EmbeddedChannel(connection);
        channel.attr(AttributeKey.valueOf("fml:netversion")).set("FML3");
        BenchPlayer player = new BenchPlayer(server, level, new GameProfile(UUIDUtil.m_235879_(name), name), channel);
        server.m_6846_().m_11261_(connection, player);
        // flight, so the player doesn't fall; applied after the join
        player.m_150110_().f_35936_ = player.m_150110_().f_35935_ = true;
        player.m_6885_();
        player.m_8999_(level, x, y, z, 0.0F, 0.0F);
        // Releasing here also starts the first tick with an empty outbound queue.
        channel.releaseOutbound(); // the join's own packets aren't part of the bench
        PLAYERS.add(player);
        return player;
    }

    /** Removes every bench player with a disconnect and reports how many there were. */
    public static int leaveAll() {
        // Counted before the clear, because after it the size is always zero.
        int n = PLAYERS.size();
        for (BenchPlayer player : PLAYERS) {
            player.f_8906_.m_7026_(Component.m_237113_("bench finished"));
        }
        // Cleared only after the loop, so nothing in this method shrinks the list while it is
        // being iterated.
        PLAYERS.clear();
        return n;
    }

    /**
     * The live list, not a copy.
     */
    public static List<BenchPlayer> players() {
        return PLAYERS;
    }

    /** Vanilla tick plus the per-tick jobs a real player connection would drive. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        m_9240_();
        // Runs on one tick in ten, whenever the counter is a multiple of 10.
        if (f_19797_ % 10 == 0) {
            // update chunk tracking for the player's current position
            m_284548_().m_7726_().m_8385_(this);
        }
        // Released after the extra jobs too, so their packets are dropped in the same tick and the
        // queue does not grow across ticks.
        channel.releaseOutbound(); // and drop whatever vanilla just tried to send it
    }
}
