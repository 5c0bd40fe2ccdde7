// Stand-in for Minecraft 1.20.1's Window (com.mojang.blaze3d.platform): GUI scaling, and a real GLFW window made as the game makes it (on GLFW's null platform: no display, no GL context).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private final long window;
    private final int width;
    private final int height;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height, String title) {
        this.width = width;
        this.height = height;
        GLFW.glfwDefaultWindowHints();
        // The game asks for an OpenGL 3.2 core context; there is no GPU here.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.window = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        m_85378_(1);
    }

    public long m_85439_() {
        return window;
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
