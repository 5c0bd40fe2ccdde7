/*
 * Forces ServerCore's dynamic config check to report disabled whenever the server's m_129792_()
 * returns true, both when the manager is constructed and on each update. Otherwise the config's
 * own enabled() result stands.
 */
package net.milelor.soulrendopt.mixin.servercore;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import me.wesley1808.servercore.common.config.data.dynamic.DynamicConfig;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Treats ServerCore's dynamic config as disabled in singleplayer.
 */
@Pseudo
@Mixin(targets = "me.wesley1808.servercore.common.dynamic.DynamicManager", remap = false)
public abstract class DynamicManagerMixin {

    /**
     * Disable at construction in singleplayer.
     */
    @WrapOperation(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Lme/wesley1808/servercore/common/config/data/dynamic/DynamicConfig;enabled()Z"
            )
    )
    private boolean fso$notAtSingleplayerStart(DynamicConfig config, Operation<Boolean> original, @Local(argsOnly = true) MinecraftServer server) {
        // The && short-circuits, so when m_129792_() is true the original enabled() is never
        // called and false is returned; when it is false, the config decides.
        return !server.m_129792_() && original.call(config);
    }

    /**
     * Disable in singleplayer
     */
    @WrapOperation(
            method = "update",
            at = @At(
                    value = "INVOKE",
                    target = "Lme/wesley1808/servercore/common/config/data/dynamic/DynamicConfig;enabled()Z"
            )
    )
    private static boolean fso$notInSingleplayer(DynamicConfig config, Operation<Boolean> original, @Local(argsOnly = true) MinecraftServer server) {
        // Same rule as at construction, applied to the static update path, which reads the server
        // from its own arguments.
        return !server.m_129792_() && original.call(config);
    }
}
