// Stand-in for Forge's registration driver: fires the register event for each registry in order.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public class GameData {
    public static void postRegisterEvents(BusGroup group) {
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            RegisterEvent.getBus(group).post(new RegisterEvent(registry));
        }
    }
}
