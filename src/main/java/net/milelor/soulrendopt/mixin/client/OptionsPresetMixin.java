/*
 * Runs GraphicsPresets.firstBoot at the end of Options.load, giving it the loaded options and the
 * path of the options file, so the preset code sees both the values just read and where they are
 * stored.
 */
package net.milelor.soulrendopt.mixin.client;

import java.io.File;

import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the options have loaded, hands them and the options file to {@link GraphicsPresets#firstBoot}.
 */
@Mixin(Options.class)
public abstract class OptionsPresetMixin {

    /**
     * Shadowed File field of Options, given to firstBoot as a Path.
     */
    @Shadow @Final private File f_92110_;

    /**
     * Injected at RETURN, so presets only ever see options after load has filled them in.
     */
    @Inject(method = "load()V", at = @At("RETURN"))
    private void fso$presetOnFirstLaunch(CallbackInfo ci) {
        GraphicsPresets.firstBoot((Options) (Object) this, this.f_92110_.toPath());
    }
}
