// Stand-in for Origins' ChooseOriginScreen (io.github.apace100.origins.screen): pick an origin per layer, layer by layer.
package io.github.apace100.origins.screen;

import io.github.apace100.origins.component.OriginComponent;
import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.origin.OriginRegistry;
import io.github.apace100.origins.registry.ModComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class ChooseOriginScreen extends Screen {
    private final ArrayList<OriginLayer> layerList;
    private final int currentLayerIndex;
    private final boolean showDirtBackground;
    private int shown;

    public ChooseOriginScreen(ArrayList<OriginLayer> layerList, int currentLayerIndex, boolean showDirtBackground) {
        super(Component.m_237115_("origins.screen.choose_origin"));
        this.layerList = layerList;
        this.currentLayerIndex = currentLayerIndex;
        this.showDirtBackground = showDirtBackground;
    }

    @Override
    protected void m_7856_() {
        int y = this.f_96544_ - 30;
        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> shown--)
                .m_252987_(this.f_96543_ / 2 - 80, y, 20, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("origins.gui.select"), b -> select())
                .m_252987_(this.f_96543_ / 2 - 50, y, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> shown++)
                .m_252987_(this.f_96543_ / 2 + 60, y, 20, 20).m_253136_());
    }

    /** The game runs on while the player chooses. */
    @Override
    public boolean m_7043_() {
        return false;
    }

    private List<ResourceLocation> choices() {
        return layerList.get(currentLayerIndex).getOrigins(Minecraft.m_91087_().f_91074_);
    }

    /** The origin on show, or null when the layer has none. */
    public Origin shownOrigin() {
        List<ResourceLocation> choices = choices();
        return choices.isEmpty() ? null : OriginRegistry.get(choices.get(Math.floorMod(shown, choices.size())));
    }

    /** Gives the server the shown origin, then moves on to the next layer with choices, or closes. */
    private void select() {
        Minecraft mc = Minecraft.m_91087_();
        Origin origin = shownOrigin();
        if (origin == null || mc.f_91074_ == null) return;
        OriginLayer layer = layerList.get(currentLayerIndex);
        UUID id = mc.f_91074_.m_20148_();
        IntegratedServer server = mc.m_91092_();
        // Origins sends the choice in a network packet; here it only reaches an integrated server,
        // so a dedicated server never learns it.
        if (server != null) {
            server.execute(() -> {
                ServerPlayer player = server.m_6846_().m_11259_(id);
                if (player != null) choose(ModComponents.ORIGIN.get(player), layer, origin);
            });
        }
        int next = currentLayerIndex + 1;
        while (next < layerList.size() && layerList.get(next).getOrigins(mc.f_91074_).isEmpty()) next++;
        mc.m_91152_(next < layerList.size() ? new ChooseOriginScreen(layerList, next, showDirtBackground) : null);
    }

    private static void choose(OriginComponent component, OriginLayer layer, Origin origin) {
        component.setOrigin(layer, origin);
        component.selectingOrigin(!component.hasAllOrigins());
        component.sync();
    }
}
