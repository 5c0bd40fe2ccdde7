/*
 * Makes a newly constructed Sodium Options API tab frame open on the
 * feelixs_soulrend_optimizations header when the constructor has left no header selected. The
 * check runs just before the constructor calls buildFrame, so the chosen header is already set
 * when the frame's contents are built.
 */
package net.milelor.soulrendopt.mixin.client.embeddium;

import com.google.common.collect.Multimap;

import org.embeddedt.embeddium.gui.frame.tab.Tab;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Selects our entry when the tab frame is built without a selected header.
 */
@Pseudo
@Mixin(targets = "toni.sodiumoptionsapi.gui.SodiumOptionsTabFrame", remap = false)
public abstract class SoapiTabFrameMixin {

    @Shadow @Final private Multimap<String, Tab<?>> tabs;
    @Shadow private String selectedHeader;

    @Inject(method = "<init>", at = @At(value = "INVOKE", target = "Ltoni/sodiumoptionsapi/gui/SodiumOptionsTabFrame;buildFrame()V"))
    private void fso$openOurEntry(CallbackInfo ci) {
        // An existing selection is kept, and the header is only chosen when tabs holds at least
        // one entry under that key.
        if (this.selectedHeader == null && this.tabs.containsKey("feelixs_soulrend_optimizations")) {
            this.selectedHeader = "feelixs_soulrend_optimizations";
        }
    }
}
