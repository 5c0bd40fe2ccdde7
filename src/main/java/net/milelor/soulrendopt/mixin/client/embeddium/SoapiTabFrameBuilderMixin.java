/*
 * Hooks the start of the Sodium Options API tab frame builder's build method and passes its
 * header-to-tabs multimap to EmbeddiumPresets.mergeTabs, so the merge is done before the frame is
 * built from that map. The target is Pseudo with remapping off and is named only as a string.
 */
package net.milelor.soulrendopt.mixin.client.embeddium;

import com.google.common.collect.Multimap;

import net.milelor.soulrendopt.compat.embeddium.EmbeddiumPresets;

import org.embeddedt.embeddium.gui.frame.tab.Tab;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Merges our tab entries before the Sodium Options API tab frame builder builds. */
@Pseudo
@Mixin(targets = "toni.sodiumoptionsapi.gui.SodiumOptionsTabFrame$Builder", remap = false)
public abstract class SoapiTabFrameBuilderMixin {

    /**
     * mergeTabs receives this field's map object itself, so build works from whatever state the
     * merge leaves it in.
     */
    @Shadow @Final private Multimap<String, Tab<?>> functions;

    @Inject(method = "build", at = @At("HEAD"))
    private void fso$oneEntry(CallbackInfoReturnable<Object> cir) {
        EmbeddiumPresets.mergeTabs(this.functions);
    }
}
