package net.milelor.soulrendopt.mixin.ef;

import net.milelor.soulrendopt.load.EfFileHash;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Makes animation file hashing lazy: unless {@link EfFileHash#REAL} is set, the static hash
 * function returns a {@code fso-lazy:} token built from the location, and the instance getter
 * resolves such a token through {@link EfFileHash#resolve} when it is asked for.
 */
@Mixin(value = StaticAnimation.class, remap = false)
public abstract class StaticAnimationMixin {
    /**
     * Shadowed only to read the target's final field; the suppressions cover warnings about it
     * never being assigned here.
     */
    @SuppressWarnings({"unused", "CanBeFinal"})
    @Shadow @Final private String filehash;

    @Inject(method = "getFileHash(Lnet/minecraft/resources/ResourceLocation;)Ljava/lang/String;",
            at = @At("HEAD"), cancellable = true)
    private static void fso$lazyHash(ResourceLocation location, CallbackInfoReturnable<String> cir) {
        // With REAL set, the original hashing runs unchanged.
        if (EfFileHash.REAL.get()) {
            return;
        }
        // For example, location epicfight:biped/idle yields the token
        // "fso-lazy:epicfight:biped/idle".
        cir.setReturnValue("fso-lazy:" + location);
    }

    @Inject(method = "getFileHash()Ljava/lang/String;", at = @At("HEAD"), cancellable = true)
    private void fso$resolveHash(CallbackInfoReturnable<String> cir) {
        // A null hash or one without the prefix falls through to the original getter.
        if (this.filehash != null && this.filehash.startsWith("fso-lazy:")) {
            cir.setReturnValue(EfFileHash.resolve(this.filehash));
        }
    }
}
