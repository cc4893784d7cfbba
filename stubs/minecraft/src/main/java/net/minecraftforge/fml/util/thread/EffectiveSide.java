// Stand-in for Forge's effective side: the server's threads are named "Server thread" (or start so).
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class EffectiveSide {
    public static LogicalSide get() {
        return FMLEnvironment.dist.isDedicatedServer() || Thread.currentThread().getName().startsWith("Server thread") ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }
}
