package net.milelor.soulrendopt.mixin.ef;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Map;

import net.milelor.soulrendopt.client.EfLayerListing;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;

/** Serves the per-entity {@code animated_layers/<entity>/} listing from {@link EfLayerListing}. */
@Mixin(value = PatchedLivingEntityRenderer.class, remap = false)
public abstract class PatchedLivingEntityRendererMixin {
    /**
     * The renderer's own listing of its entity's layer folder.
     */
    @WrapOperation(
            method = "loadAnimatedLayers",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/resources/FileToIdConverter;listMatchingResources(Lnet/minecraft/server/packs/resources/ResourceManager;)Ljava/util/Map;",
                    remap = true))
    private Map<ResourceLocation, Resource> fso$sharedLayerListing(
            FileToIdConverter converter, ResourceManager manager,
            Operation<Map<ResourceLocation, Resource>> original,
            @Local(argsOnly = true) EntityType<?> entityType) {
        // Only inside resetRenderers (RenderEngineMixin's session) is the whole listing shared; a
        // renderer built at any other time lists its own folder as before.
        if (!EfLayerListing.active()) {
            return original.call(converter, manager);
        }
        return EfLayerListing.forEntity(manager, entityType);
    }
}
