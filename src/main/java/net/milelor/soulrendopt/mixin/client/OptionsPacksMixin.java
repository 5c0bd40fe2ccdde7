/*
 * Hooks the end of Options.loadSelectedResourcePacks so FirstLaunch can adjust the pack selection
 * after the saved list has been applied, passing it the options object and the pack repository
 * that was just used.
 */
package net.milelor.soulrendopt.mixin.client;

import net.milelor.soulrendopt.client.FirstLaunch;
import net.minecraft.client.Options;
import net.minecraft.server.packs.repository.PackRepository;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link FirstLaunch} select the default packs once the selected resource packs have been loaded.
 */
@Mixin(Options.class)
public abstract class OptionsPacksMixin {

    @Inject(
            method = "loadSelectedResourcePacks",
            at = @At("RETURN")
    )
    private void fso$defaultPacksBeforeFirstLoad(PackRepository repo, CallbackInfo ci) {
        // The double cast hands over the Options instance this mixin is merged into.
        FirstLaunch.selectDefaultPacks((Options) (Object) this, repo);
    }
}
