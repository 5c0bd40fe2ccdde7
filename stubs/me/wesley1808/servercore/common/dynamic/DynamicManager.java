// Stand-in for ServerCore's DynamicManager (me.wesley1808.servercore.common.dynamic): lowers distances while ticks run slow.
package me.wesley1808.servercore.common.dynamic;

import me.wesley1808.servercore.common.config.data.dynamic.DynamicConfig;

import net.minecraft.server.MinecraftServer;

public final class DynamicManager {
    private static DynamicManager instance;

    private final MinecraftServer server;
    private final boolean enabled;
    private int viewDistance;
    private int simulationDistance;

    public DynamicManager(MinecraftServer server) {
        DynamicConfig config = DynamicConfig.get();
        this.server = server;
        this.enabled = config.enabled();
        this.viewDistance = config.maxViewDistance();
        this.simulationDistance = config.maxSimulationDistance();
    }

    public static DynamicManager create(MinecraftServer server) {
        return instance = new DynamicManager(server);
    }

    public static DynamicManager getInstance() {
        return instance;
    }

    /** While the config, read again each time, is on: one step down while the average tick is over target, one step up while well under it. */
    public static void update(MinecraftServer server) {
        DynamicConfig config = DynamicConfig.get();
        DynamicManager manager = instance;
        if (!config.enabled() || manager == null || manager.server != server) {
            return;
        }
        double mspt = server.m_129903_();
        int step = mspt > config.targetMspt() ? -1 : mspt < config.targetMspt() * 0.7 ? 1 : 0;
        // Only stores the new distances, unlike ServerCore, which also applies them to the running
        // server.
        manager.viewDistance = Math.max(config.minViewDistance(), Math.min(config.maxViewDistance(), manager.viewDistance + step));
        manager.simulationDistance = Math.max(config.minSimulationDistance(),
                Math.min(config.maxSimulationDistance(), manager.simulationDistance + step));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public int getSimulationDistance() {
        return simulationDistance;
    }
}
