// Stand-in for Minecraft 1.20.1's RenderTarget (com.mojang.blaze3d.pipeline): a framebuffer size, no GPU memory.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
