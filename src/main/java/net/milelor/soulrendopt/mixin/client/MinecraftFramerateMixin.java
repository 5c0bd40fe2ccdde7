/*
 * Wraps the client's framerate limit so that every value returned by getFramerateLimit passes
 * through TerrainFrameCap.limit before any caller sees it.
 */
package net.milelor.soulrendopt.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.milelor.soulrendopt.client.TerrainFrameCap;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes the game's framerate limit through {@link TerrainFrameCap}.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftFramerateMixin {

    @ModifyReturnValue(method = "getFramerateLimit", at = @At("RETURN"))
    private int fso$terrainCap(int fps) {
        // The vanilla limit goes in, and whatever TerrainFrameCap.limit returns is used in its
        // place.
        return TerrainFrameCap.limit(fps);
    }
}
