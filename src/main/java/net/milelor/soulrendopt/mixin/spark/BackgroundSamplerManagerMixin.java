/*
 * Stops spark's background sampler from starting by cancelling BackgroundSamplerManager.initialise
 * at its head and logging one info line on each call.
 */
package net.milelor.soulrendopt.mixin.spark;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "me.lucko.spark.common.sampler.BackgroundSamplerManager", remap = false)
public abstract class BackgroundSamplerManagerMixin {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /**
     * Block the {@link me.lucko.spark.common.sampler.BackgroundSamplerManager#initialise} method from being called.
     */
    @Inject(
            method = {"initialise"},
            at = {@At(value = "HEAD")},
            cancellable = true
    )
    private void fso$noBackgroundProfiler(CallbackInfo ci) {
        // The feature key is passed as the placeholder argument, so the message ends with
        // "(feature config.spark_background_off)".
        LOG.info("[FSO] spark: background profiler not started (feature {})", "config.spark_background_off");
        // Cancelled after logging, so none of the original initialise body runs.
        ci.cancel();
    }
}
