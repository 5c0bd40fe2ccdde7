package net.milelor.soulrendopt.mixin.jei;

import net.milelor.soulrendopt.load.JeiQuietMenus;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the change broadcast of menus while the current thread is the one {@link JeiQuietMenus} marks as building.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

    /**
     * Cancelled at HEAD, so no part of the broadcast runs for menus on the marked thread; menus on
     * other threads broadcast as usual.
     */
    @Inject(method = "broadcastChanges", at = @At("HEAD"), cancellable = true)
    private void fso$skipForJei(CallbackInfo ci) {
        if (JeiQuietMenus.building == Thread.currentThread()) {
            ci.cancel();
        }
    }
}
