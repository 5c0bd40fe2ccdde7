// Stand-in for Minecraft 1.20.1's LootDataManager (net.minecraft.world.level.storage.loot): loads data/<ns>/loot_tables/**.json.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LootDataManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootDataManager");
    private static final String DIR = "loot_tables";

    /** Each table, e.g. data/minecraft/loot_tables/chests/simple_dungeon.json as minecraft:chests/simple_dungeon, with Forge's event. */
    @Override
    public CompletableFuture<Void> reload(ResourceManager manager) {
        // Collects only ids and never parses the JSON; the game also builds each table, and
        // Forge's event carries the table as well.
        List<ResourceLocation> tables = new ArrayList<>();
        for (ResourceLocation file : FileToIdConverter.m_246568_(DIR).m_247457_(manager).keySet()) {
            String path = file.m_135815_();
            ResourceLocation id = ResourceLocation.m_214293_(file.m_135827_(), path.substring(DIR.length() + 1, path.length() - ".json".length()));
            tables.add(id);
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(id));
        }
        LOGGER.info("Loaded {} loot tables: {}", tables.size(), tables);
        return CompletableFuture.completedFuture(null);
    }
}
