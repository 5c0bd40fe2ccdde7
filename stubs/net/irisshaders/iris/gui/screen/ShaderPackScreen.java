// Stand-in for Oculus/Iris's ShaderPackScreen (net.irisshaders.iris.gui.screen): pick a pack, then Done, Cancel or Apply.
package net.irisshaders.iris.gui.screen;

import java.io.IOException;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.config.IrisConfig;
import net.irisshaders.iris.gui.element.ShaderPackSelectionList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShaderPackScreen extends Screen {
    private static final Logger LOG = LoggerFactory.getLogger("Oculus");
    private final Screen parent;
    private ShaderPackSelectionList shaderPackList;

    public ShaderPackScreen(Screen parent) {
        super(Component.m_237115_("options.iris.shaderPackSelection.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        init();
    }

    // Oculus is built with Mojang's names, so its button handlers are lambda$init$0..2 in this order: Apply's is lambda$init$2.
    private void init() {
        ShaderPackSelectionList.ShaderPackEntry kept = shaderPackList == null ? null : shaderPackList.getSelected();
        shaderPackList = new ShaderPackSelectionList(Iris.getShaderpacksDirectory());
        shaderPackList.select(kept != null ? kept.getPackName() : Iris.getIrisConfig().getShaderPackName().orElse(null));
        int x = this.f_96543_ / 2;
        int y = this.f_96544_ - 27;
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> {
            this.applyChanges();
            this.dropChangesAndClose();
        }).m_252987_(x - 154, y, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.dropChangesAndClose())
                .m_252987_(x - 50, y, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("options.iris.apply"), button -> this.applyChanges())
                .m_252987_(x + 54, y, 100, 20).m_253136_());
    }

    // Saves the selected pack as Oculus' pack and reloads; returns early when nothing is selected or saving fails.
    public void applyChanges() {
        ShaderPackSelectionList.ShaderPackEntry entry = shaderPackList.getSelected();
        if (entry == null) {
            return;
        }
        IrisConfig config = Iris.getIrisConfig();
        config.setShaderPackName(entry.getPackName());
        try {
            config.save();
            Iris.reload();
        } catch (IOException e) {
            LOG.error("Could not apply shader pack {}", entry.getPackName(), e);
            return;
        }
    }

    // Unapplied picks are dropped with the list; back to the screen this was opened from.
    private void dropChangesAndClose() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_7379_() {
        dropChangesAndClose();
    }
}
