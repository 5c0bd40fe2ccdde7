// Stand-in for Sodium Dynamic Lights' SodiumDynamicLights (toni.sodiumdynamiclights): the light source set, entities holding lights tracked in it, light lookups.
package toni.sodiumdynamiclights;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class SodiumDynamicLights {
    private static final SodiumDynamicLights INSTANCE = new SodiumDynamicLights();

    private final Set<DynamicLightSource> dynamicLightSources = new HashSet<>();
    private final ReentrantReadWriteLock lightSourcesLock = new ReentrantReadWriteLock();
    /** The mod's mixins make each entity a light source; here an entity that gives light gets one. */
    private final Map<Entity, EntityLight> entityLights = new HashMap<>();

    private static final class EntityLight implements DynamicLightSource {
        private final Entity entity;
        private int luminance;
        private BlockPos at;

        private EntityLight(Entity entity) {
            this.entity = entity;
        }

        @Override
        public double getDynamicLightX() {
            return entity.m_20185_();
        }

        @Override
        public double getDynamicLightY() {
            return entity.m_20186_();
        }

        @Override
        public double getDynamicLightZ() {
            return entity.m_20189_();
        }

        @Override
        public int getLuminance() {
            return luminance;
        }
    }

    public static SodiumDynamicLights get() {
        return INSTANCE;
    }

    public void addLightSource(DynamicLightSource source) {
        lightSourcesLock.writeLock().lock();
        try {
            dynamicLightSources.add(source);
        } finally {
            lightSourcesLock.writeLock().unlock();
        }
    }

    public void removeLightSource(DynamicLightSource source) {
        lightSourcesLock.writeLock().lock();
        try {
            dynamicLightSources.remove(source);
        } finally {
            lightSourcesLock.writeLock().unlock();
        }
    }

    public void clearLightSources() {
        lightSourcesLock.writeLock().lock();
        try {
            dynamicLightSources.clear();
        } finally {
            lightSourcesLock.writeLock().unlock();
        }
    }

    public void removeLightSources(Predicate<DynamicLightSource> filter) {
        lightSourcesLock.writeLock().lock();
        try {
            dynamicLightSources.removeIf(filter);
        } finally {
            lightSourcesLock.writeLock().unlock();
        }
    }

    public int getLightSourcesCount() {
        lightSourcesLock.readLock().lock();
        try {
            return dynamicLightSources.size();
        } finally {
            lightSourcesLock.readLock().unlock();
        }
    }

    /** Each client tick: an entity holding a block that gives light is a source, and the chunks it lights are rebuilt when it changes. */
    public void updateAll(ClientLevel level) {
        Map<Entity, EntityLight> gone = new HashMap<>(entityLights);
        for (Entity entity : level.m_104735_()) {
            gone.remove(entity);
            // Only the block light of a held BlockItem counts here; the mod also lights entities
            // that are on fire and items listed in its item light data.
            int luminance = entity instanceof LivingEntity living ? Math.max(luminance(living.m_6844_(EquipmentSlot.MAINHAND)),
                    luminance(living.m_6844_(EquipmentSlot.OFFHAND))) : 0;
            EntityLight light = entityLights.get(entity);
            if (light == null && luminance > 0) {
                entityLights.put(entity, light = new EntityLight(entity));
                addLightSource(light);
            }
            if (light != null) update(light, luminance);
        }
        gone.values().forEach(light -> update(light, 0));
    }

    private static int luminance(ItemStack stack) {
        return stack.m_41720_() instanceof BlockItem item ? item.m_40614_().m_49966_().m_60791_() : 0;
    }

    private void update(EntityLight light, int luminance) {
        BlockPos at = light.entity.m_20183_();
        if (luminance == light.luminance && at.equals(light.at)) return;
        scheduleChunkRebuild(light);
        light.luminance = luminance;
        light.at = at;
        scheduleChunkRebuild(light);
        if (luminance == 0) {
            entityLights.remove(light.entity);
            removeLightSource(light);
        }
    }

    private static void scheduleChunkRebuild(EntityLight light) {
        if (light.at == null) return;
        int x = light.at.m_123341_();
        int z = light.at.m_123343_();
        for (int cx = x - light.luminance >> 4; cx <= x + light.luminance >> 4; cx++) {
            for (int cz = z - light.luminance >> 4; cz <= z + light.luminance >> 4; cz++) {
                Minecraft.m_91087_().f_91060_.setSectionDirty(cx, cz);
            }
        }
    }

    /** The brightest source at the block's centre; light falls off by one level per block. */
    public double getDynamicLightLevel(BlockPos pos) {
        double result = 0;
        lightSourcesLock.readLock().lock();
        try {
            Iterator<DynamicLightSource> it = dynamicLightSources.iterator();
            while (it.hasNext()) {
                DynamicLightSource source = it.next();
                double dx = pos.m_123341_() + 0.5 - source.getDynamicLightX();
                double dy = pos.m_123342_() + 0.5 - source.getDynamicLightY();
                double dz = pos.m_123343_() + 0.5 - source.getDynamicLightZ();
                // Light here drops by one level per block of distance with no cut-off, unlike the
                // mod, which scales the luminance down linearly to zero over a fixed radius of
                // under eight blocks.
                result = Math.max(result, source.getLuminance() - Math.sqrt(dx * dx + dy * dy + dz * dz));
            }
        } finally {
            lightSourcesLock.readLock().unlock();
        }
        return Math.min(15.0, result);
    }
}
