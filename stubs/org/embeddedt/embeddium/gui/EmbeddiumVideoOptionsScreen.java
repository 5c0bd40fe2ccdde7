// Stand-in for Embeddium's EmbeddiumVideoOptionsScreen (org.embeddedt.embeddium.gui): Video Settings with a tab frame and Done/Undo/Apply.
package org.embeddedt.embeddium.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.gui.options.OptionFlag;
import me.jellysquid.mods.sodium.client.gui.options.OptionGroup;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;
import me.jellysquid.mods.sodium.client.gui.options.control.ControlElement;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;
import me.jellysquid.mods.sodium.client.util.Dim2i;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.LoadingModList;

import org.embeddedt.embeddium.gui.frame.tab.Tab;
import org.embeddedt.embeddium.gui.frame.tab.TabFrame;
import toni.sodiumoptionsapi.gui.SodiumOptionsTabFrame;

public class EmbeddiumVideoOptionsScreen extends Screen {
    // The tab shown last; the next screen opens on it.
    private static final AtomicReference<Component> tabFrameSelectedTab = new AtomicReference<>(null);

    private final Screen prevScreen;
    private final List<OptionPage> pages;
    private final List<GuiEventListener> buttons = new ArrayList<>();
    private List<GuiEventListener> frame = List.of();

    public EmbeddiumVideoOptionsScreen(Screen prevScreen, List<OptionPage> pages) {
        super(Component.m_237115_("options.videoTitle"));
        this.prevScreen = prevScreen;
        this.pages = pages;
    }

    @Override
    protected void m_7856_() {
        rebuildUI();
    }

    // Pages become tabs keyed by their mod; Sodium Options API, when installed, lays them out under mod headers.
    public void rebuildUI() {
        Dim2i area = new Dim2i(0, 0, this.f_96543_, this.f_96544_ - 30);
        if (LoadingModList.get().getModFileById("sodiumoptionsapi") != null) {
            SodiumOptionsTabFrame.Builder builder = SodiumOptionsTabFrame.createBuilder().setDimension(area).setSelection(tabFrameSelectedTab);
            for (OptionPage page : pages) {
                builder.addTab(page.getId().getModId(), tab(page));
            }
            frame = builder.build().children();
        } else {
            TabFrame.Builder builder = TabFrame.createBuilder().setDimension(area).setSelection(tabFrameSelectedTab);
            for (OptionPage page : pages) {
                builder.addTab(page.getId().getModId(), tab(page));
            }
            frame = builder.build().children();
        }
        buttons.clear();
        int y = this.f_96544_ - 26;
        buttons.add(button("sodium.options.buttons.undo", this.f_96543_ - 211, y, b -> undoChanges()));
        buttons.add(button("sodium.options.buttons.apply", this.f_96543_ - 140, y, b -> applyChanges()));
        buttons.add(button("gui.done", this.f_96543_ - 69, y, b -> m_7379_()));
    }

    private static Button button(String key, int x, int y, Button.OnPress onPress) {
        return Button.m_253074_(Component.m_237115_(key), onPress).m_252987_(x, y, 65, 20).m_253136_();
    }

    private static Tab<ControlElement<?>> tab(OptionPage page) {
        return new Tab<>(page.getName(), dim -> {
            List<ControlElement<?>> rows = new ArrayList<>();
            int y = dim.y() + 4;
            for (OptionGroup group : page.getGroups()) {
                for (Option<?> option : group.getOptions()) {
                    rows.add(option.getControl().createElement(new Dim2i(dim.x(), y, dim.width() - 10, 18)));
                    y += 18;
                }
                y += 4;
            }
            return rows;
        });
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        // The buttons first: rows scroll under them, so a click on a button is the button's.
        List<GuiEventListener> all = new ArrayList<>(buttons);
        all.addAll(frame);
        return all;
    }

    /**
     * Only the buttons and tab frame are drawn: no background, title or option tooltips, which
     * Embeddium's screen also renders.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        for (GuiEventListener child : m_6702_()) {
            if (child instanceof Renderable renderable) {
                renderable.m_88315_(graphics, mouseX, mouseY, delta);
            }
        }
    }

    /**
     * Of the option flags only REQUIRES_RENDERER_RELOAD is acted on, and only while a level
     * renderer exists; Embeddium also handles others such as REQUIRES_ASSET_RELOAD.
     */
    private void applyChanges() {
        Set<OptionStorage<?>> dirty = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<OptionFlag> flags = EnumSet.noneOf(OptionFlag.class);
        for (OptionPage page : pages) {
            for (Option<?> option : page.getOptions()) {
                if (option.hasChanged()) {
                    option.applyChanges();
                    flags.addAll(option.getFlags());
                    dirty.add(option.getStorage());
                }
            }
        }
        Minecraft mc = Minecraft.m_91087_();
        if (flags.contains(OptionFlag.REQUIRES_RENDERER_RELOAD) && mc.f_91060_ != null) {
            mc.f_91060_.m_109818_();
        }
        for (OptionStorage<?> storage : dirty) {
            storage.save();
        }
    }

    private void undoChanges() {
        for (OptionPage page : pages) {
            for (Option<?> option : page.getOptions()) {
                option.reset();
            }
        }
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(prevScreen);
    }
}
