// Stand-in for Minecraft 1.20.1's Screenshot (net.minecraft.client): no GPU pixels here, so it saves a blank PNG of the target's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {

    private Screenshot() {
    }

    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(target.width, target.height, BufferedImage.TYPE_INT_RGB), "png", file);
            messages.accept(Component.m_237110_("screenshot.success", file.getName()));
        } catch (IOException e) {
            messages.accept(Component.m_237110_("screenshot.failure", e.getMessage()));
        }
    }
}
