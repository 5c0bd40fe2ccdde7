// Stand-in for Minecraft 1.20.1's DirectoryLister (net.minecraft.client.renderer.texture.atlas.sources): the PNGs under textures/<source>/ of every namespace.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.serialization.Codec;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class DirectoryLister implements SpriteSource {
    public static final Codec<DirectoryLister> CODEC = Codec.record(
            Codec.STRING.fieldOf("source"), lister -> lister.source,
            Codec.STRING.fieldOf("prefix"), lister -> lister.prefix, DirectoryLister::new);

    private final String source;
    private final String prefix;

    public DirectoryLister(String source, String prefix) {
        this.source = source;
        this.prefix = prefix;
    }

    @Override
    public void run(ResourceManager manager, Output output) {
        String root = "textures/" + source + "/";
        manager.listResources(root.substring(0, root.length() - 1), id -> id.m_135815_().endsWith(".png"))
                .forEach((id, resource) -> {
                    String path = id.m_135815_();
                    output.add(new ResourceLocation(id.m_135827_(),
                            prefix + path.substring(root.length(), path.length() - 4)), resource);
                });
    }
}
