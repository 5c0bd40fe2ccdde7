// Stand-in for Minecraft 1.20.1's RenderSystem (com.mojang.blaze3d.systems): only the render-thread check.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static volatile Thread renderThread;

    private RenderSystem() {
    }

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }
}
