package net.milelor.soulrendopt.mixin.client.bench;

import com.mojang.blaze3d.platform.Window;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bench-only hidden window. With {@code -Dfso.bench.hidden=true}, asks GLFW for an invisible game
 * window, so benchmark runs do not take over the screen.
 */
@Mixin(value = Window.class, remap = false)
public abstract class WindowMixin {

    /**
     * Just before the constructor calls glfwCreateWindow, after its own hints, so this one is not
     * overwritten.
     */
    @Inject(
            method = "<init>",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/glfw/GLFW;glfwCreateWindow(IILjava/lang/CharSequence;JJ)J")
    )
    private void fso$hiddenWindow(CallbackInfo ci) {
        // Without the flag the hint is left alone and the window opens as usual.
        if (!Boolean.getBoolean("fso.bench.hidden"))
            return;

        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
    }
}
