/*
 * Sets up the mod when it loads: items are registered on the mod bus group, right-clicks on
 * entities are sent to ProofEvent, and the pet proof item is added to the tools and utilities
 * creative tab.
 */
package me.obravo.pettransfer;

import me.obravo.pettransfer.item.ModItems;
import me.obravo.pettransfer.item.custom.ProofEvent;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(Pettransfer.MOD_ID)
public class Pettransfer {

    public static final String MOD_ID = "pettransfer";

    public Pettransfer(FMLJavaModLoadingContext context) {
        BusGroup eventBusGroup = context.getModBusGroup();
        ModItems.register(eventBusGroup);
        // This listener goes on the game-wide interaction bus, not the mod bus group.
        PlayerInteractEvent.EntityInteract.BUS.addListener(ProofEvent::rightClick);
        BuildCreativeModeTabContentsEvent.getBus(eventBusGroup).addListener(this::addCreative);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, so this check limits the item to one tab.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.PET_PROOF);
        }
    }

}
