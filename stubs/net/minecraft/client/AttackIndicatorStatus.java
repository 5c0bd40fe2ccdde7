// Stand-in for Minecraft 1.20.1's AttackIndicatorStatus (net.minecraft.client): the options.txt value is the ordinal.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF, CROSSHAIR, HOTBAR
}
