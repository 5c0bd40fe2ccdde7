// Stand-in for Minecraft 1.20.1's Biome (net.minecraft.world.level.biome): a biome value behind a key.
package net.minecraft.world.level.biome;

public class Biome {
}
