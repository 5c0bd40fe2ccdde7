// Stand-in for Epic Fight's PatchedLivingEntityRenderer (yesman.epicfight.client.renderer.patched.entity): per-type animated layers.
package yesman.epicfight.client.renderer.patched.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;

public class PatchedLivingEntityRenderer {
    private final EntityType<?> entityType;
    private List<ResourceLocation> layers = List.of();

    public PatchedLivingEntityRenderer(EntityType<?> entityType, ResourceManager resourceManager) {
        this.entityType = entityType;
        this.loadAnimatedLayers(resourceManager, entityType);
    }

    protected void loadAnimatedLayers(ResourceManager resourceManager, EntityType<?> entityType) {
        Map<ResourceLocation, Resource> found = FileToIdConverter
                .m_246568_("animated_layers/" + EntityType.m_20613_(entityType).m_135815_())
                .m_247457_(resourceManager);
        this.layers = List.copyOf(found.keySet());
    }

    public EntityType<?> getEntityType() {
        return entityType;
    }

    public List<ResourceLocation> getLayers() {
        return layers;
    }
}
