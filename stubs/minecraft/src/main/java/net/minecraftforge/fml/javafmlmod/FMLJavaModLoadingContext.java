// Stand-in for Forge's mod loading context: hands the mod its bus group (1.21) or its mod event bus (Forge 47); the context made last is the one get() returns.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final BusGroup modBusGroup;
    private final IEventBus modEventBus = new EventBus();

    public FMLJavaModLoadingContext(BusGroup modBusGroup) {
        this.modBusGroup = modBusGroup;
        current = this;
    }

    public static synchronized FMLJavaModLoadingContext get() {
        return current != null ? current : new FMLJavaModLoadingContext(BusGroup.create("mod"));
    }

    public BusGroup getModBusGroup() {
        return modBusGroup;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
