/*
 * Hooks the start of Embeddium's TabFrame.Builder.build and passes the builder's header-to-tabs
 * multimap to EmbeddiumPresets.mergeTabs, the same step the Sodium Options API builder gets, so
 * entries are merged before the frame is built.
 */
package net.milelor.soulrendopt.mixin.client.embeddium;

import com.google.common.collect.Multimap;

import net.milelor.soulrendopt.compat.embeddium.EmbeddiumPresets;

import org.embeddedt.embeddium.gui.frame.tab.Tab;
import org.embeddedt.embeddium.gui.frame.tab.TabFrame;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Merges our tab entries before Embeddium's tab frame builder builds. */
@Mixin(value = TabFrame.Builder.class, remap = false)
public abstract class TabFrameBuilderMixin {

    /**
     * build reads this same map object after mergeTabs has run on it.
     */
    @Shadow @Final private Multimap<String, Tab<?>> functions;

    @Inject(method = "build", at = @At("HEAD"))
    private void fso$oneEntry(CallbackInfoReturnable<TabFrame> cir) {
        EmbeddiumPresets.mergeTabs(this.functions);
    }
}
