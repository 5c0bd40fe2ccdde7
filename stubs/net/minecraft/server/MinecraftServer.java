// Stand-in for Minecraft 1.20.1's MinecraftServer (net.minecraft.server): levels, players, commands and the tick.
package net.minecraft.server;

import com.mojang.datafixers.util.Unit;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.SimpleReloadInstance;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer extends BlockableEventLoop<Runnable> implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Commands commands = new Commands();
    private final long[] tickTimes = new long[100];
    private final Path worldPath;
    private final PlayerList playerList;
    private final LootDataManager lootData = new LootDataManager();
    private MultiPackResourceManager resources;
    private int tickCount;
    private volatile boolean running = true;

    public MinecraftServer(Path worldPath) {
        super("Server");
        this.worldPath = worldPath;
        this.playerList = new PlayerList(this, 10);
        // Only the overworld is made here; Minecraft creates a level for each dimension in the
        // world's settings.
        addLevel(Level.f_46428_);
    }

    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public Collection<Connection> getConnections() {
        return connections;
    }

    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        Vec3 spawn = new Vec3(0, overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        return new CommandSourceStack(this, spawn, overworld, 4, "Server", Component.m_237113_("Server"), this, null);
    }

    @Override
    public void m_213846_(Component message) {
        LOGGER.info(message.getString());
    }

    public boolean m_129792_() {
        return false;
    }

    public Path m_129843_(LevelResource resource) {
        return worldPath.resolve(resource.m_78187_());
    }

    /** A datapack reload over the world's datapacks folder (folders and zips): the loot tables, then the listeners mods add on Forge's event. */
    public void reloadResources() {
        // Minecraft's reload takes the chosen pack ids, adds the built-in data from its pack
        // repository and returns a future; this stub reads only folders and zips under datapacks
        // and blocks until done.
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        List<PackResources> packs = new ArrayList<>();
        File[] files = worldPath.resolve("datapacks").toFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String id = "file/" + file.getName();
            if (file.isDirectory()) packs.add(new PathPackResources(id, file.toPath()));
            else if (id.endsWith(".zip")) packs.add(new FilePackResources(id, file));
        }
        packs.sort((a, b) -> a.packId().compareTo(b.packId()));
        if (resources != null) resources.close();
        resources = new MultiPackResourceManager(PackType.SERVER_DATA, packs);
        List<PreparableReloadListener> listeners = new ArrayList<>(List.of(lootData));
        listeners.addAll(reload.getListeners());
        SimpleReloadInstance.m_203834_(resources, listeners, Runnable::run, Runnable::run,
            CompletableFuture.completedFuture(Unit.INSTANCE), LOGGER.isDebugEnabled()).done().join();
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        runAllTasks();
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (Connection connection : connections) {
            connection.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
    }

    /**
     * Minecraft returns a smoothed average updated each tick; this stub takes the plain mean of up
     * to the last 100 tick times.
     */
    public float m_129903_() {
        int n = Math.min(tickCount, tickTimes.length);
        if (n == 0) {
            return 0.0F;
        }
        long sum = 0;
        for (int i = 0; i < tickTimes.length; i++) {
            sum += tickTimes[i];
        }
        return (float) (sum / (double) n / 1_000_000.0);
    }

    /**
     * Nothing is saved here; Minecraft's stop also saves players and levels and closes each level.
     */
    public void stopServer() {
        if (running) {
            running = false;
            playerList.removeAll();
            connections.clear();
            LOGGER.info("Stopping server");
        }
    }
}
