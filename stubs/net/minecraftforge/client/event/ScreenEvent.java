// Stand-in for Forge's ScreenEvent (net.minecraftforge.client.event): a screen opening, initialising or rendering.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {

    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Opening extends ScreenEvent {
        public Opening(Screen screen) {
            super(screen);
        }

        /**
         * Gives the constructor's screen; this stub has no setNewScreen, so a listener cannot swap
         * the screen about to open as it can in Forge.
         */
        public Screen getNewScreen() {
            return getScreen();
        }
    }

    public static class Init extends ScreenEvent {
        private final List<GuiEventListener> listenerList;
        private final Consumer<GuiEventListener> add;

        public Init(Screen screen, List<GuiEventListener> listenerList, Consumer<GuiEventListener> add) {
            super(screen);
            this.listenerList = listenerList;
            this.add = add;
        }

        public List<GuiEventListener> getListenersList() {
            return listenerList;
        }

        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listenerList, Consumer<GuiEventListener> add) {
                super(screen, listenerList, add);
            }
        }
    }

    public static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;

        public Render(Screen screen, GuiGraphics guiGraphics) {
            super(screen);
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphics guiGraphics) {
                super(screen, guiGraphics);
            }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics) {
                super(screen, guiGraphics);
            }
        }
    }
}
