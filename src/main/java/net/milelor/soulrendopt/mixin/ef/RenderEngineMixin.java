/*
 * Wraps the whole resetRenderers() body, not a single call inside it, between
 * EfLayerListing.begin() and end().
 */
package net.milelor.soulrendopt.mixin.ef;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.milelor.soulrendopt.client.EfLayerListing;

import org.spongepowered.asm.mixin.Mixin;

import yesman.epicfight.client.events.engine.RenderEngine;

/** Scopes {@link EfLayerListing} around {@code resetRenderers}. */
@Mixin(value = RenderEngine.class, remap = false)
public abstract class RenderEngineMixin {
    @WrapMethod(method = "resetRenderers()V")
    private void fso$sharedLayerListing(Operation<Void> original) {
        // Begin runs first, so the listing is open for the entire original body.
        EfLayerListing.begin();
        try {
            original.call();
        } finally {
            // Inside finally, end() runs even if the reset throws, so no listing stays open into
            // later calls.
            EfLayerListing.end();
        }
    }
}
