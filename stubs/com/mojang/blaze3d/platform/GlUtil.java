// Stand-in for Minecraft 1.20.1's GlUtil (com.mojang.blaze3d.platform): asks GL; with no OpenGL natives here that throws a LinkageError.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

public final class GlUtil {

    private GlUtil() {
    }

    public static String m_84818_() {
        return GL11.glGetString(GL11.GL_VENDOR);
    }

    public static String m_84820_() {
        return GL11.glGetString(GL11.GL_RENDERER);
    }
}
