// Stand-in for Minecraft 1.20.1's PlayerList (net.minecraft.server.players): the players logged in to a server.
package net.minecraft.server.players;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adding a player here only starts its packet listener, registers it, adds it to its level and
 * logs the join, unlike Minecraft, which also loads saved data and sends login packets.
 */
public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger("PlayerList");
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUuid = new ConcurrentHashMap<>();
    private int viewDistance;

    public PlayerList(MinecraftServer server, int viewDistance) {
        this.server = server;
        this.viewDistance = viewDistance;
    }

    public void m_11261_(Connection connection, ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        playersByUuid.put(player.m_20148_(), player);
        ServerLevel level = player.m_284548_();
        level.m_7967_(player);
        level.m_7726_().m_8385_(player);
        LOGGER.info("{} joined the game", player.m_6302_());
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) {
            return;
        }
        playersByUuid.remove(player.m_20148_(), player);
        ServerLevel level = player.m_284548_();
        level.removeEntity(player);
        level.m_7726_().removePlayer(player);
        LOGGER.info("{} left the game", player.m_6302_());
    }

    public void removeAll() {
        for (ServerPlayer player : players) {
            // Minecraft disconnects with a translated shutdown message rather than this literal
            // text.
            player.f_8906_.m_7026_(Component.m_237113_("Server closed"));
        }
    }

    public ServerPlayer m_11259_(UUID id) {
        return playersByUuid.get(id);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.m_6302_().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public int m_11312_() {
        return viewDistance;
    }

    public void setViewDistance(int viewDistance) {
        if (this.viewDistance == viewDistance) return;
        this.viewDistance = viewDistance;
        for (ServerPlayer player : players) {
            player.m_284548_().m_7726_().removePlayer(player);
            player.m_284548_().m_7726_().m_8385_(player);
        }
    }
}
