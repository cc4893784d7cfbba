// Stand-in for Forge 47's network event: only the per-packet Context.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor workQueue;

        /** The sender is null for a packet received by the client. */
        public Context(ServerPlayer sender, Executor workQueue) {
            this.sender = sender;
            this.workQueue = workQueue;
        }

        /** Runs the work on the receiving side's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, workQueue);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
            // Nothing in this process waits on it.
        }
    }
}
