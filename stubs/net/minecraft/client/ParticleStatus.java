// Stand-in for Minecraft 1.20.1's ParticleStatus (net.minecraft.client): the options.txt value is the ordinal.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
