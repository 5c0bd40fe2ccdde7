/*
 * Replaces iteration over the dynamic light source set in getDynamicLightLevel with iteration over
 * an array copy. Each of the four mutators republishes the copy when it returns, taking the set's
 * read lock while copying. The copy is stored in a volatile field, so the lookup side reads the
 * latest array without locking. The Set.iterator call in getDynamicLightLevel is wrapped to return
 * an iterator over that array instead.
 */
package net.milelor.soulrendopt.mixin.client.dynamiclights;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.milelor.soulrendopt.compat.dynamiclights.SourceArray;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import toni.sodiumdynamiclights.DynamicLightSource;

/**
 * Keeps an array snapshot of {@code dynamicLightSources}, refreshed after every mutator, and lets
 * {@code getDynamicLightLevel} walk that snapshot instead of iterating the live set.
 */
@Pseudo
@Mixin(
        targets = "toni.sodiumdynamiclights.SodiumDynamicLights",
        remap = false
)
public abstract class SodiumDynamicLightsMixin {

    @Shadow
    @Final
    private Set<DynamicLightSource> dynamicLightSources;

    @Shadow
    @Final
    private ReentrantReadWriteLock lightSourcesLock;

    /**
     * Starts empty, so lookups before any mutation see no sources; the field is only ever replaced
     * with a new array.
     */
    @Unique
    private volatile DynamicLightSource[] fso$sources = new DynamicLightSource[0];

    /**
     * Republishes the snapshot after each mutation, copying the set under its read lock.
     */
    @Inject(
            method = {
                    "addLightSource",
                    "removeLightSource",
                    "clearLightSources",
                    "removeLightSources",
            },
            at = @At("RETURN")
    )
    private void fso$copySources(final CallbackInfo ci) {
        // Holding the read lock keeps writers that take the write lock from changing the set
        // partway through toArray.
        this.lightSourcesLock.readLock().lock();
        try {
            this.fso$sources = this.dynamicLightSources.toArray(new DynamicLightSource[0]);
        } finally {
            this.lightSourcesLock.readLock().unlock();
        }
    }

    @WrapOperation(
            method = "getDynamicLightLevel",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/Set;iterator()Ljava/util/Iterator;"
            )
    )
    private Iterator<DynamicLightSource> fso$walkCopy(final Set<DynamicLightSource> set, final Operation<Iterator<DynamicLightSource>> original) {
        // The volatile field is read once, so the length check and the iterator use the same
        // array.
        DynamicLightSource[] sources = this.fso$sources;
        // The original iterator is never called; an empty snapshot yields the shared empty
        // iterator instead of wrapping a zero-length array.
        return sources.length == 0 ? Collections.emptyIterator() : SourceArray.iterator(sources);
    }
}
