// Stand-in for Minecraft 1.20.1's Screen (net.minecraft.client.gui.screens): widgets that init, click and close; draws nothing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements ContainerEventHandler, Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {
    }

    /**
     * Only the Post init event is posted here, unlike Forge, which also posts a cancellable Pre
     * event before init.
     */
    protected void m_232761_() {
        children.clear();
        renderables.clear();
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, listener -> {
            children.add(listener);
            if (listener instanceof Renderable renderable) renderables.add(renderable);
        }));
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Draws nothing here, unlike Minecraft, which draws a background behind the screen.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Escape always closes here, with no shouldCloseOnEsc check and no Tab or arrow navigation
        // as in Minecraft.
        if (key == 256) {
            m_7379_();
            return true;
        }
        return ContainerEventHandler.super.m_7933_(key, scan, modifiers);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public boolean m_7043_() {
        return true;
    }

    /**
     * Always false here, unlike Minecraft, which checks whether a Shift key is held.
     */
    public static boolean m_96638_() {
        return false;
    }
}
