// Stand-in for Minecraft 1.20.1's RenderSystem (com.mojang.blaze3d.systems): the render-thread check and the frame limit.
package com.mojang.blaze3d.systems;

import java.util.concurrent.locks.LockSupport;

public final class RenderSystem {
    private static volatile Thread renderThread;
    private static long lastDrawTime;

    private RenderSystem() {
    }

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /** Waits until the frame limit allows the next frame; with no display to sync to, "unlimited" (260) paces at 260 too. */
    public static void limitDisplayFPS(int fps) {
        long target = lastDrawTime + 1_000_000_000L / fps;
        long now;
        while ((now = System.nanoTime()) - target < 0) {
            LockSupport.parkNanos(target - now);
        }
        lastDrawTime = now;
    }
}
