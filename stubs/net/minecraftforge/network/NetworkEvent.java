// Stand-in for Forge's NetworkEvent (net.minecraftforge.network): the context a message handler runs in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

public class NetworkEvent extends Event {

    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no current server the work runs at once on the calling thread; Forge hands it
            // to the receiving side's main thread.
            if (server == null) return CompletableFuture.runAsync(work, Runnable::run);
            CompletableFuture<Void> done = new CompletableFuture<>();
            server.execute(() -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (RuntimeException e) {
                    done.completeExceptionally(e);
                }
            });
            return done;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
