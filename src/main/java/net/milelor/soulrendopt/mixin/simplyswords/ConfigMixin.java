/*
 * Skips Simply Swords' safeValueFetch for a file and entry pair once that pair has been fetched,
 * using ReloadOnce.SIMPLYSWORDS_FETCHED as the shared record. The head injection cancels repeat
 * calls, and the return injection records a pair only while the config directory exists.
 */
package net.milelor.soulrendopt.mixin.simplyswords;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.soulrendopt.load.ReloadOnce;
import net.sweenus.simplyswords.config.Config;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Config.class, remap = false)
public abstract class ConfigMixin {

    /**
     * The directory where the configuration files are stored.
     */
    @Unique
    private static final Path FSO$DIR = Paths.get("config/simplyswords_main/");

    /**
     * Skips fetching if already done before.
     */
    @Inject(
            method = {"safeValueFetch"},
            at = {@At(value = "HEAD")},
            cancellable = true
    )
    private static void fso$skipIfFetched(String fileName, String entry, CallbackInfo ci) {
        // A file with no set yet, or an entry missing from its set, lets the original fetch run.
        Set<String> fetched = ReloadOnce.SIMPLYSWORDS_FETCHED.get(fileName);
        if (fetched != null && fetched.contains(entry)) ci.cancel();
    }

    /**
     * Remember that we have fetched this.
     */
    @Inject(
            method = {"safeValueFetch"},
            at = {@At(value = "RETURN")}
    )
    private static void fso$markFetched(String fileName, String entry, CallbackInfo ci) {
        // Without the directory nothing is recorded, so later calls keep running the original
        // fetch.
        if (!Files.isDirectory(FSO$DIR))
            return;

        // Each file gets a concurrent key set on its first record; adding an entry that is already
        // present leaves the set unchanged.
        ReloadOnce.SIMPLYSWORDS_FETCHED
            .computeIfAbsent(fileName, k -> ConcurrentHashMap.newKeySet())
            .add(entry);
    }
}
