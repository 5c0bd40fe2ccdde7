package net.milelor.soulrendopt.mixin.client.oculus;

import net.milelor.soulrendopt.compat.oculus.OculusPresets;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Oculus/iris's own shader-pack screen: reports applied packs to {@link OculusPresets}
 * and lets it decide whether a button click should close the screen afterwards.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.gui.screen.ShaderPackScreen", remap = false)
public abstract class ShaderPackScreenMixin {

    /**
     * Stub body only; Mixin binds calls to the target screen's own private dropChangesAndClose.
     */
    @Shadow
    private void dropChangesAndClose() {
    }

    /** After applyChanges, tell the bridge the pack was adopted. */
    @Inject(method = "applyChanges", at = @At("TAIL"))
    private void fso$adoptPack(CallbackInfo ci) {
        // At TAIL, so this runs only when applyChanges returns normally; a thrown exception skips
        // it.
        OculusPresets.applied();
    }

    /**
     * After the {@code lambda$init$2} button handler, drop pending changes and close the screen
     * when {@link OculusPresets#returnsOnApply} says this click should return.
     */
    @Inject(method = "lambda$init$2", at = @At("TAIL"))
    private void fso$backAfterApply(Button button, CallbackInfo ci) {
        // The double cast is needed because the mixin class is not a Screen at compile time; at
        // runtime this is the ShaderPackScreen.
        if (OculusPresets.returnsOnApply((Screen) (Object) this, button)) {
            this.dropChangesAndClose();
        }
    }
}
