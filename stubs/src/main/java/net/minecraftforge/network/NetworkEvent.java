// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final List<Runnable> work = new ArrayList<>();

        public Context(NetworkDirection direction, ServerPlayer sender) {
        }

        /** The work runs on the receiving side's main thread, after the handler returns. */
        public java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable runnable) {
            work.add(runnable);
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        }

        public void runQueuedWork() {
            work.forEach(Runnable::run);
            work.clear();
        }

        public void setPacketHandled(boolean value) {
        }
    }
}
