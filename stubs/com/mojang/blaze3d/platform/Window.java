// Stand-in for Minecraft 1.20.1's Window (com.mojang.blaze3d.platform): GUI scaling and recorded window hints; opens no real window.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private static final Map<Integer, Integer> HINTS = new HashMap<>();
    private static long nextHandle = 1;

    public boolean visible;
    private final long handle;
    private final int width;
    private final int height;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height, String title) {
        this.width = width;
        this.height = height;
        windowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        this.handle = createWindow(width, height, title);
        m_85378_(1);
    }

    public static void windowHint(int hint, int value) {
        HINTS.put(hint, value);
    }

    private long createWindow(int width, int height, String title) {
        visible = HINTS.get(GLFW.GLFW_VISIBLE) == GLFW.GLFW_TRUE;
        return nextHandle++;
    }

    public int m_85377_() {
        return 60;
    }

    public int m_85385_(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        if (forceUnicode && scale % 2 != 0) scale++;
        return scale;
    }

    public void m_85378_(double scale) {
        guiScaledWidth = (int) Math.ceil(width / scale);
        guiScaledHeight = (int) Math.ceil(height / scale);
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
