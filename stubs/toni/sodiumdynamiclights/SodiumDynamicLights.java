// Stand-in for Sodium Dynamic Lights' SodiumDynamicLights (toni.sodiumdynamiclights): the light source set and light lookups.
package toni.sodiumdynamiclights;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

public class SodiumDynamicLights {
    private static final SodiumDynamicLights INSTANCE = new SodiumDynamicLights();

    private final Set<DynamicLightSource> dynamicLightSources = new HashSet<>();
    private final ReentrantReadWriteLock lightSourcesLock = new ReentrantReadWriteLock();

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
                result = Math.max(result, source.getLuminance() - Math.sqrt(dx * dx + dy * dy + dz * dz));
            }
        } finally {
            lightSourcesLock.readLock().unlock();
        }
        return Math.min(15.0, result);
    }
}
