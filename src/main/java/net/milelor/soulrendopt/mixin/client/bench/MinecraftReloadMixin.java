/*
 * A benchmark debugging aid: at the start of every reloadResourcePacks(boolean) call it checks a
 * system property and, when it is true, logs the request along with the caller's stack. Nothing
 * else is changed, and the reload always proceeds.
 */
package net.milelor.soulrendopt.mixin.client.bench;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bench-only reload tracer. With {@code -Dfso.bench.trace_reload=true}, logs every client resource reload
 * request together with a stack trace of its caller.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftReloadMixin {

    @Unique
    private static final Logger fso$LOG = LoggerFactory.getLogger("FSO");

    @Inject(
            method = "reloadResourcePacks(Z)Ljava/util/concurrent/CompletableFuture;",
            at = @At("HEAD")
    )
    private void fso$traceReload(final boolean recovery, final CallbackInfoReturnable<CompletableFuture<Void>> cir) {
        // Boolean.getBoolean reads the system property on each call, so a missing property or any
        // value other than true turns logging off.
        if (!Boolean.getBoolean("fso.bench.trace_reload"))
            return;

        // Passing the Throwable as the last argument makes SLF4J print its stack trace, which
        // shows what requested the reload.
        fso$LOG.info("[FSO] bench: client resource reload requested (recovery {})", recovery, new Throwable("reload caller"));
    }
}
