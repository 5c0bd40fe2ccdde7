package net.milelor.soulrendopt.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.milelor.soulrendopt.FsoNetwork;
import net.milelor.soulrendopt.compat.origins.OriginBack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ScreenEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds a back button to the origin-choice screens: vanilla origins'
 * ChooseOriginScreen and soulrend_core's selection screen. Everything resolves
 * reflectively, and the button is added only while the server has this mod
 * present, since OriginBack would otherwise be an unknown packet there.
 */
public final class OriginBackButton {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    private static final String ORIGINS_SCREEN = "io.github.apace100.origins.screen.ChooseOriginScreen";
    private static final String SOULREND_SCREEN = "net.apotheoticstudios.soulrend_core.client.gui.SoulrendOriginSelectionScreen";
    private static final String SOULREND_BUTTON = SOULREND_SCREEN + "$ExcaliburButton";
    private static final String ORIGINS_CONFIRM = "origins.gui.select";
    private static final String SOULREND_CONFIRM = "gui.soulrend_core.origin_selector.confirm";
    /**
     * One label key serves both the soulrend_core-styled button and the vanilla fallback.
     */
    private static final Component BACK = Component.m_237115_(
            "feelixs_soulrend_optimizations.origins.back");

    /** The screen's layer-stepping state, extracted reflectively. */
    private record Step(ArrayList<?> layers, int index, boolean dirt) {}

    private OriginBackButton() {}

    /** True while the given screen lets the player choose an origin. */
    public static boolean choosing(Screen screen) {
        if (screen == null) return false;
        String name = screen.getClass().getName();
        return name.equals(ORIGINS_SCREEN) || name.equals(SOULREND_SCREEN);
    }

    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        String name = screen.getClass().getName();
        boolean soulrend = name.equals(SOULREND_SCREEN);
        // Matching is by exact class name, so subclasses of either screen get no button.
        if (!soulrend && !name.equals(ORIGINS_SCREEN)) return;
        if (!serverHasFso()) return; // the packet would be unknown to the server
        try {
            // A renamed field or session method throws here; the catch below then logs a warning
            // and adds no button.
            Step step = soulrend ? soulrendStep(screen) : originsStep(screen);
            int target = previousChoice(step);
            if (target < 0) return; // nothing to go back to
            // Without a confirm button there is no anchor for the layout, so no back button is
            // added.
            Button confirm = confirmButton(event.getListenersList(),
                    soulrend ? SOULREND_CONFIRM : ORIGINS_CONFIRM);
            if (confirm == null) return;
            int width = soulrend ? 80 : 60;
            // Sits left of confirm with a 4-pixel gap, e.g. confirm at x=200 and width 60 puts the
            // back button at x=136.
            int x = confirm.m_252754_() - width - 4;
            int y = confirm.m_252907_();
            // If the spot left of the confirm button is taken, tuck the back
            // button under the confirm button instead.
            if (overlaps(event.getListenersList(), x, y, width, confirm.m_93694_())) {
                // Centred under confirm, e.g. a confirm 100 wide and a back button 60 wide gives
                // an offset of 20.
                x = confirm.m_252754_() + (confirm.m_5711_() - width) / 2;
                y = confirm.m_252907_() + confirm.m_93694_() + 4;
            }
            // The click acts on the step captured at init, not on the screen's state at click
            // time.
            event.addListener(button(soulrend, x, y, width, confirm.m_93694_(),
                    b -> back(step, target)));
        } catch (RuntimeException | ReflectiveOperationException | LinkageError e) {
            LOG.warn("[FSO] Origins back button not added: {}", e.toString());
        }
    }

    /** True when connected to a server whose FSO channel is present. */
    private static boolean serverHasFso() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // A null connection means no server, so no button.
        return connection != null && FsoNetwork.CHANNEL.isRemotePresent(connection.m_104910_());
    }

    private static Step originsStep(Screen screen) throws ReflectiveOperationException {
        // Fields are found along the superclass chain; the list's element type is unchecked here.
        return new Step((ArrayList<?>) field(screen, "layerList").get(screen),
                field(screen, "currentLayerIndex").getInt(screen),
                field(screen, "showDirtBackground").getBoolean(screen));
    }

    private static Step soulrendStep(Screen screen) throws ReflectiveOperationException {
        // A null session fails with an exception that onScreenInit catches.
        Object session = field(screen, "session").get(screen);
        Class<?> type = session.getClass();
        // getMethod only finds public methods; a null Integer or Boolean fails on unboxing.
        return new Step((ArrayList<?>) type.getMethod("layers").invoke(session),
                (Integer) type.getMethod("layerIndex").invoke(session),
                (Boolean) type.getMethod("showDirtBackground").invoke(session));
    }

    /**
     * Index of the nearest previous layer that has choices for the local player,
     * or -1. Choiceless layers are skipped so one click always lands on a page
     * where a selection was actually possible.
     */
    private static int previousChoice(Step step) throws ReflectiveOperationException {
        Player player = Minecraft.m_91087_().f_91074_;
        // Scans downward from the layer just before the current one; at index 0 the result is -1
        // at once.
        for (int i = step.index() - 1; i >= 0; i--) {
            Object layer = step.layers().get(i);
            List<?> origins = (List<?>) layer.getClass()
                    .getMethod("getOrigins", Player.class).invoke(layer, player);
            if (!origins.isEmpty()) return i;
        }
        return -1;
    }

    /**
     * Returns the first match in listener order, or null when none matches.
     */
    private static Button confirmButton(List<GuiEventListener> listeners, String keyPrefix) {
        for (GuiEventListener listener : listeners) {
            if (listener instanceof Button button
                    && button.m_6035_().m_214077_() instanceof TranslatableContents tc
                    && tc.m_237508_().startsWith(keyPrefix)) {
                return button;
            }
        }
        return null;
    }

    private static boolean overlaps(List<GuiEventListener> listeners, int x, int y, int w, int h) {
        for (GuiEventListener listener : listeners) {
            if (listener instanceof AbstractWidget widget
                    && widget.m_252754_() < x + w && widget.m_252754_() + widget.m_5711_() > x
                    && widget.m_252907_() < y + h && widget.m_252907_() + widget.m_93694_() > y) return true;
        }
        return false;
    }

    private static Button button(boolean soulrend, int x, int y, int w, int h, Button.OnPress onPress) {
        if (soulrend) {
            // Use soulrend_core's own button style when available; otherwise
            // fall back to a plain vanilla button.
            try {
                // The constructor signature must match exactly; any failure falls through to the
                // vanilla button.
                Constructor<?> ctor = Class.forName(SOULREND_BUTTON).getDeclaredConstructor(
                        int.class, int.class, int.class, int.class, Component.class,
                        BooleanSupplier.class, Button.OnPress.class);
                ctor.setAccessible(true);
                return (Button) ctor.newInstance(x, y, w, h, BACK, (BooleanSupplier) () -> false, onPress);
            } catch (RuntimeException | ReflectiveOperationException | LinkageError e) {
                LOG.debug("[FSO] soulrend_core button style not available: {}", e.toString());
            }
        }
        return Button.m_253074_(BACK, onPress).m_252987_(x, y, w, h).m_253136_();
    }

    private static void back(Step step, int target) {
        try {
            // Resend every layer between the target and the one we leave.
            Method id = step.layers().get(step.index()).getClass().getMethod("getIdentifier");
            List<ResourceLocation> again = new ArrayList<>();
            // Both ends are inclusive, e.g. target 1 and index 3 resend layers 1, 2 and 3.
            for (int i = target; i <= step.index(); i++) {
                again.add((ResourceLocation) id.invoke(step.layers().get(i)));
            }
            // The packet goes out before the screen switches, so a failure below still leaves the
            // server notified.
            FsoNetwork.CHANNEL.sendToServer(new OriginBack(again));

            // Reopen the target layer on origins' ChooseOriginScreen.
            Constructor<?> ctor = Class.forName(ORIGINS_SCREEN)
                    .getConstructor(ArrayList.class, int.class, boolean.class);
            Minecraft.m_91087_().m_91152_((Screen)
                    ctor.newInstance(step.layers(), target, step.dirt()));
        } catch (RuntimeException | ReflectiveOperationException | LinkageError e) {
            LOG.warn("[FSO] Origins back button failed: {}", e.toString());
        }
    }

    /**
     * Walks from the runtime class up to Object; a name declared in several classes resolves to
     * the most derived one.
     */
    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Class<?> c = owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
