// Stand-in for Epic Fight's RenderEngine (yesman.epicfight.client.events.engine): the patched renderer per entity type.
package yesman.epicfight.client.events.engine;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;

import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;

public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();

    private final Map<EntityType<?>, PatchedLivingEntityRenderer> entityRenderers = new LinkedHashMap<>();

    public static RenderEngine getInstance() {
        return INSTANCE;
    }

    public void resetRenderers() {
        ResourceManager resourceManager = Minecraft.m_91087_().m_91098_();
        entityRenderers.clear();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            entityRenderers.put(type, new PatchedLivingEntityRenderer(type, resourceManager));
        }
    }

    public PatchedLivingEntityRenderer getEntityRenderer(EntityType<?> type) {
        return entityRenderers.get(type);
    }
}
