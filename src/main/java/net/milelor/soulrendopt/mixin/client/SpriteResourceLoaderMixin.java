/*
 * When SpriteResourceLoader.load returns a loader for an atlas in the fallingleaves namespace, a
 * SourceFilter is added to that loader's source list so that its sprites are limited to that
 * namespace. The filter is written as JSON and decoded with the SourceFilter codec, then appended
 * after the sources the loader already holds. Loaders for other atlases are returned untouched.
 */
package net.milelor.soulrendopt.mixin.client;

import com.google.gson.JsonObject;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.sources.SourceFilter;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * For atlases in the {@code fallingleaves} namespace, appends a source filter to the loaded
 * {@code SpriteResourceLoader} that drops every sprite outside the {@code fallingleaves} namespace.
 */
@Mixin(SpriteResourceLoader.class)
public abstract class SpriteResourceLoaderMixin {

    @Unique
    private static final String FSO$FALLING_LEAVES = "fallingleaves";

    /**
     * Shadowed source list of the loader; the injector reaches it by casting the returned loader
     * to this mixin type and appends to it.
     */
    @Shadow
    @Final
    private List<SpriteSource> f_260697_;

    @ModifyReturnValue(
            method = "load",
            at = @At(
                    value = "RETURN"
            )
    )
    private static SpriteResourceLoader fso$fallingLeavesOwnSprites(SpriteResourceLoader loader,
                                                                    @Local(
                                                                            argsOnly = true
                                                                    ) ResourceLocation atlas) {
        // Atlases whose id does not match fallingleaves get the loader back as is.
        if (!FSO$FALLING_LEAVES.equals(atlas.m_135827_())) return loader;
        JsonObject pattern = new JsonObject();
        // Negative lookahead: the pattern matches any namespace except exactly fallingleaves, so
        // minecraft matches and is filtered out, while fallingleaves does not match and stays.
        pattern.addProperty("namespace", "^(?!" + FSO$FALLING_LEAVES + "$).*$");
        JsonObject filter = new JsonObject();
        filter.add("pattern", pattern);
        // If decoding fails the result is empty, nothing is appended, and the loader is returned
        // without the filter.
        SourceFilter.f_260515_.parse(JsonOps.INSTANCE, filter).result()
                .ifPresent(((SpriteResourceLoaderMixin) (Object) loader).f_260697_::add);
        return loader;
    }
}
