// Stand-in for Minecraft 1.20.1's SpriteSource (net.minecraft.client.renderer.texture.atlas): one step of an atlas' sprite listing.
package net.minecraft.client.renderer.texture.atlas;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public interface SpriteSource {

    void run(ResourceManager manager, Output output);

    interface Output {
        void add(ResourceLocation id, Resource resource);

        void removeAll(Predicate<ResourceLocation> predicate);
    }
}
